/*
 * Dagger factory that builds RemoveAllDevices from a GetDevices use case and a RemoveDevice use
 * case. Those two come from ItemSourceFactory and ItemRepositoryFactory, so both depend on the
 * same ItemSource type.
 */
package app.source;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PairFactory implements Factory<RemoveAllDevices> {
  private final Provider<GetDevices> getDevicesProvider;

  private final Provider<RemoveDevice> removeDeviceProvider;

  public PairFactory(Provider<GetDevices> getDevicesProvider, Provider<RemoveDevice> removeDeviceProvider) {
    this.getDevicesProvider = getDevicesProvider;
    this.removeDeviceProvider = removeDeviceProvider;
  }

  @Override
  public RemoveAllDevices get() {
    // Resolves both use-case providers on each call. Each get() therefore also triggers
    // construction of new GetDevices and RemoveDevice objects through their factories.
    return newInstance(getDevicesProvider.get(), removeDeviceProvider.get());
  }

  public static PairFactory create(Provider<GetDevices> getDevicesProvider,
      Provider<RemoveDevice> removeDeviceProvider) {
    return new PairFactory(getDevicesProvider, removeDeviceProvider);
  }

  /**
   * Builds RemoveAllDevices directly from already resolved use cases, in constructor order.
   */
  public static RemoveAllDevices newInstance(GetDevices getDevices, RemoveDevice removeDevice) {
    return new RemoveAllDevices(getDevices, removeDevice);
  }
}
