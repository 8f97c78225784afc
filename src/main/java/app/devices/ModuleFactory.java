/*
 * Dagger factory for DevicesViewModel that combines device listing, device removal and the
 * UpdateSpocValue dependency. Every get() call asks each of the three providers for a value and
 * builds a new view model from them. create wraps providers in a factory, while newInstance builds
 * the view model directly from resolved values.
 */
package app.devices;

import account.UpdateSpocValue;
import app.source.GetDevices;
import app.source.RemoveDevice;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ModuleFactory implements Factory<DevicesViewModel> {
  private final Provider<GetDevices> firstProvider;

  private final Provider<UpdateSpocValue> secondProvider;

  private final Provider<RemoveDevice> thirdProvider;

  public ModuleFactory(Provider<GetDevices> firstProvider, Provider<UpdateSpocValue> secondProvider,
      Provider<RemoveDevice> thirdProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
  }

  @Override
  public DevicesViewModel get() {
    // Providers are resolved in constructor parameter order: device lookup, then the
    // UpdateSpocValue, then device removal.
    return newInstance(firstProvider.get(), secondProvider.get(), thirdProvider.get());
  }

  public static ModuleFactory create(Provider<GetDevices> firstProvider,
      Provider<UpdateSpocValue> secondProvider, Provider<RemoveDevice> thirdProvider) {
    return new ModuleFactory(firstProvider, secondProvider, thirdProvider);
  }

  /**
   * Argument order must match the DevicesViewModel constructor, since the values are passed
   * through one to one.
   */
  public static DevicesViewModel newInstance(GetDevices first, UpdateSpocValue second,
      RemoveDevice third) {
    return new DevicesViewModel(first, second, third);
  }
}
