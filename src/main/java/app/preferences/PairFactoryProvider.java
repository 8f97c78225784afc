package app.preferences;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for Preferences built from two PreferenceStore instances.
 */
public final class PairFactoryProvider implements Factory<Preferences> {
  private final Provider<PreferenceStore> firstProvider;

  private final Provider<PreferenceStore> secondProvider;

  public PairFactoryProvider(Provider<PreferenceStore> firstProvider,
      Provider<PreferenceStore> secondProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  @Override
  public Preferences get() {
    // Order matters: the first provider feeds the first constructor parameter. Each get() builds a
    // new Preferences.
    return newInstance(firstProvider.get(), secondProvider.get());
  }

  public static PairFactoryProvider create(Provider<PreferenceStore> firstProvider,
      Provider<PreferenceStore> secondProvider) {
    return new PairFactoryProvider(firstProvider, secondProvider);
  }

  public static Preferences newInstance(PreferenceStore first, PreferenceStore second) {
    return new Preferences(first, second);
  }
}
