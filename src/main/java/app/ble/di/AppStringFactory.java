/*
 * Supplies a String that BleModule.provideAppString computes from the Application. get() reads the
 * Application from its provider on each call and passes it through the static newInstance, which
 * rejects a null result.
 */
package app.ble.di;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppStringFactory implements Factory<String> {
  private final BleModule module;

  private final Provider<Application> applicationProvider;

  public AppStringFactory(BleModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  public static AppStringFactory create(BleModule module,
      Provider<Application> applicationProvider) {
    return new AppStringFactory(module, applicationProvider);
  }

  public static String newInstance(BleModule instance, Application application) {
    return Preconditions.checkNotNullFromProvides(instance.provideAppString(application));
  }

  @Override
  public String get() {
    // Nothing is cached here: each get() calls the module again, so any reuse has to come from a
    // wrapping provider.
    return newInstance(module, applicationProvider.get());
  }
}
