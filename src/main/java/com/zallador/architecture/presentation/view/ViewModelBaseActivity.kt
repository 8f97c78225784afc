/*
 * Activity base that, once the view model exists, calls the setupViews and setupObservers hooks in
 * that order.
 */
package com.zallador.architecture.presentation.view

import android.os.Bundle
import androidx.lifecycle.ViewModel
import app.viewmodel2.LifecycleCallbacks

abstract class ViewModelBaseActivity<VM> : InternalViewModelActivity<VM>
        where VM : ViewModel, VM : LifecycleCallbacks {

    constructor(contentLayoutId: Int) : super(contentLayoutId)

    constructor() : super()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs first so that viewModel is ready for both hooks.
        super.onCreate(savedInstanceState)
        setupViews()
        setupObservers()
    }
}
