package app.preferences;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for the DeviceInfoRepository built from two Preferences (plain, encrypted).
 */
public final class PairFactoryProvider implements Factory<DeviceInfoRepository> {
  private final Provider<Preferences> firstProvider;

  private final Provider<Preferences> secondProvider;

  public PairFactoryProvider(Provider<Preferences> firstProvider,
      Provider<Preferences> secondProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  @Override
  public DeviceInfoRepository get() {
    // Order matters: the first provider feeds the first constructor parameter. Each get() builds a
    // new DeviceInfoRepository.
    return newInstance(firstProvider.get(), secondProvider.get());
  }

  public static PairFactoryProvider create(Provider<Preferences> firstProvider,
      Provider<Preferences> secondProvider) {
    return new PairFactoryProvider(firstProvider, secondProvider);
  }

  public static DeviceInfoRepository newInstance(Preferences first, Preferences second) {
    return new DeviceInfoRepository(first, second);
  }
}
