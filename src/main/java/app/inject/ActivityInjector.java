/*
 * Sets an activity's viewModelFactory field directly from a supplied BaseViewModelFactory; the
 * static method needs no injector instance, and its bounds match the activity's view model type.
 */
package app.inject;

import androidx.lifecycle.ViewModel;

import com.zallador.architecture.presentation.view.InternalViewModelActivity;

import app.presentation.di.BaseViewModelFactory;
import app.viewmodel2.LifecycleCallbacks;

/**
 * Injects the view model factory into an activity.
 */
public final class ActivityInjector<VM extends ViewModel & LifecycleCallbacks>  {

    public static <VM extends ViewModel  & LifecycleCallbacks> void injectFactory(
            InternalViewModelActivity<VM> activity, BaseViewModelFactory factory) {

        activity.viewModelFactory = factory;
    }
}
