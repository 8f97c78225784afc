package com.zallador.architecture.application

import androidx.multidex.MultiDexApplication
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import inject.base.MultiDexApplicationInjector
import javax.inject.Inject

/**
 * This is the base class of the application for multidex support.
 * It must be extended and injected with [MultiDexApplicationInjector].
 */
abstract class BaseMultiDexApplication : MultiDexApplication(), HasAndroidInjector {
    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    override fun onCreate() {
        super.onCreate()
        // Runs after super.onCreate; before that androidInjector is uninitialized and
        // androidInjector() would throw.
        injectMembers()
    }

    override fun androidInjector(): AndroidInjector<Any> = androidInjector

    /**
     * Supplies the component that fills androidInjector; it must be a MultiDexApplicationInjector.
     */
    protected abstract val appComponent: MultiDexApplicationInjector

    private fun injectMembers() {
        appComponent.inject(this)
    }
}
