/*
 * Dagger Android injector for LauncherActivity, with a nested factory type that produces that
 * injector.
 */
package app.di;

import com.zallador.idport.LauncherActivity;

import dagger.android.AndroidInjector;

public interface LauncherActivityModule extends AndroidInjector<LauncherActivity> {
    interface LauncherActivitySubcomponent extends AndroidInjector.Factory<LauncherActivity> { }
}
