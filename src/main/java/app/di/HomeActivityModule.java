/*
 * Dagger Android injector for HomeActivity, with a nested factory type that creates it.
 */
package app.di;

import com.zallador.idport.main.HomeActivity;

import dagger.android.AndroidInjector;

public interface HomeActivityModule extends AndroidInjector<HomeActivity> {
  interface HomeActivitySubcomponent extends AndroidInjector.Factory<HomeActivity> {}
}
