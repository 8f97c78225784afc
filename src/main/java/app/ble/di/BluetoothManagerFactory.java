/*
 * Obtains the BluetoothManager through AppModule.provideBluetoothManager, using the Application
 * read from its provider, and rejects a null result. BleComponentImpl wraps this factory in
 * DoubleCheck, so the module is called once per component.
 */
package app.ble.di;

import android.app.Application;
import android.bluetooth.BluetoothManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BluetoothManagerFactory implements Factory<BluetoothManager> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  public BluetoothManagerFactory(AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  public static BluetoothManagerFactory create(AppModule module,
      Provider<Application> applicationProvider) {
    return new BluetoothManagerFactory(module, applicationProvider);
  }

  public static BluetoothManager newInstance(AppModule instance, Application application) {
    return Preconditions.checkNotNullFromProvides(instance.provideBluetoothManager(application));
  }

  @Override
  public BluetoothManager get() {
    // The Application is fetched on each get rather than stored, so this factory keeps only the
    // module and the provider.
    return newInstance(module, applicationProvider.get());
  }
}
