/*
 * Application base that, after super.onCreate, has the subclass-supplied appComponent inject the
 * DispatchingAndroidInjector, which androidInjector() then hands to Dagger's Android injection.
 */
package com.zallador.architecture.application

import android.app.Application
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import inject.base.BaseApplicationInjector
import javax.inject.Inject

/**
 * This is the base class of the application.
 * It must be extended and injected with [BaseApplicationInjector].
 */
@Suppress("KotlinDoc", "PropertyName")
abstract class BaseApplication : Application(), HasAndroidInjector {
    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    override fun onCreate() {
        super.onCreate()
        injectMembers()
    }

    /**
     * Calling this before onCreate has injected the field throws, because the lateinit property is
     * still unset.
     */
    override fun androidInjector(): AndroidInjector<Any> = androidInjector

    protected abstract val appComponent: BaseApplicationInjector

    private fun injectMembers() {
        appComponent.inject(this)
    }
}
