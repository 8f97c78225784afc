/*
 * Fetches the PackageManager through BleModule.providePackageManager, using the Application from
 * its provider, and throws NullPointerException if the module returns null.
 */
package app.ble.di;

import android.app.Application;
import android.content.pm.PackageManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PackageManagerFactory implements Factory<PackageManager> {
  private final BleModule module;

  private final Provider<Application> applicationProvider;

  public PackageManagerFactory(BleModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  public static PackageManagerFactory create(BleModule module,
      Provider<Application> applicationProvider) {
    return new PackageManagerFactory(module, applicationProvider);
  }

  public static PackageManager newInstance(BleModule instance, Application application) {
    return Preconditions.checkNotNullFromProvides(instance.providePackageManager(application));
  }

  @Override
  public PackageManager get() {
    // Nothing is cached here: each get reads the Application and calls the module again. Both the
    // advertiser factory and the signature checker factory draw from this factory.
    return newInstance(module, applicationProvider.get());
  }
}
