/*
 * Activity base that injects itself, then obtains its view model from ViewModelProvider using an
 * injected factory primed with the intent extras and the saved instance state. The view model is
 * cached in onCreate, read through viewModel, and asked to save its state whenever the activity
 * saves its own.
 */
package com.zallador.architecture.presentation.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import dagger.android.AndroidInjection
import app.presentation.di.BaseViewModelFactory
import javax.inject.Inject
import app.viewmodel2.LifecycleCallbacks

/**
 * This class only for internal purpose.
 */
abstract class InternalViewModelActivity<VM> : AppCompatActivity
        where VM : ViewModel, VM : LifecycleCallbacks {

    constructor(contentLayoutId: Int) : super(contentLayoutId)

    constructor() : super()

    @Inject
    lateinit var viewModelFactory: BaseViewModelFactory

    private var viewModelInstance: VM? = null

    protected open fun setupViews() {
        // do nothing by default
    }

    protected open fun setupObservers() {
        // do nothing by default
    }

    /**
     * Return the sub class for specific viewmodel
     * */
    protected abstract fun getViewModelClass(): Class<VM>

    private fun prepareFactory(
        savedState: Bundle?,
        restoredState: Bundle?
    ): BaseViewModelFactory {
        // The same injected factory instance is changed and returned, so both bundles are set on
        // it just before the view model lookup.
        return viewModelFactory.also {
            it.setSavedState(savedState)
            it.setRestoredState(restoredState)
        }
    }

    private fun createViewModel(modelClass: Class<VM>, factory: BaseViewModelFactory) =
        ViewModelProvider(this, factory).get(modelClass)

    val viewModel: VM get() = viewModelInstance
        ?: throw IllegalStateException("ViewModel is not ready. Are you calling this method before Activity.onCreate?")

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before createViewModel, which reads the lateinit viewModelFactory that this
        // call fills in.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        viewModelInstance = createViewModel(getViewModelClass(), prepareFactory(intent.extras, savedInstanceState))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Does nothing when onCreate has not yet created a view model.
        viewModelInstance?.onSaveState(outState)
    }
}
