/*
 * Stores the given Dagger dispatching injector in the application's androidInjector field,
 * replacing whatever value it held before.
 */
package inject.app;

import com.zallador.architecture.application.BaseApplication;

import dagger.android.DispatchingAndroidInjector;

public final class AppInjector {

  public static void setInjector(BaseApplication application, DispatchingAndroidInjector<Object> injector) {
    application.androidInjector = injector;
  }
}
