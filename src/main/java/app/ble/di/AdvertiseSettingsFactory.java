/*
 * Adapts AppModule.provideAdvertiseSettings to Dagger's Factory interface: get() and the static
 * newInstance both call the module method and reject a null result.
 */
package app.ble.di;

import android.bluetooth.le.AdvertiseSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AdvertiseSettingsFactory implements Factory<AdvertiseSettings> {
  private final AppModule module;

  public AdvertiseSettingsFactory(AppModule module) {
    this.module = module;
  }

  public static AdvertiseSettingsFactory create(AppModule module) {
    return new AdvertiseSettingsFactory(module);
  }

  public static AdvertiseSettings newInstance(AppModule instance) {
    // checkNotNullFromProvides throws NullPointerException when the module method returns null, so
    // callers never receive null.
    return Preconditions.checkNotNullFromProvides(instance.provideAdvertiseSettings());
  }

  @Override
  public AdvertiseSettings get() {
    return newInstance(module);
  }
}
