package com.zallador.architecture.presentation.view

import android.os.Bundle
import android.view.LayoutInflater
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import app.viewmodel2.LifecycleCallbacks

/**
 * Base activity with ViewBinding support.
 */
abstract class ViewModelBindingActivity<VM, VB> : InternalViewModelActivity<VM>()
        where VM : ViewModel, VM : LifecycleCallbacks, VB : ViewBinding {

    private var binding: VB? = null

    /**
     * Returns the inflater that creates the [VB] binding.
     * Its root view is set as the content view in [onCreate], before [setupViews] and [setupObservers] are called.
     */
    abstract fun createBindingInflater(): (LayoutInflater) -> VB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflate = createBindingInflater()
        // The binding root becomes the content view, which is why only the no-argument parent
        // constructor is used.
        binding = inflate(layoutInflater).also { setContentView(it.root) }

        // Runs after setContentView, so views and the ViewModel both exist here.
        setupViews()
        setupObservers()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
