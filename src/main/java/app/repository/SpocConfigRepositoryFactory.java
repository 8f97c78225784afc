/*
 * create wraps the two providers for the generated component. newInstance builds a repository
 * directly from ready values, with no providers involved. get is just newInstance fed by the
 * providers.
 */
package app.repository;

import app.preferences.Preferences;

import dagger.internal.Factory;

import javax.inject.Provider;

import settings.ConfigClient;

/**
 * Dagger factory for SpocConfigRepository. Each get() reads both providers again and returns a
 * new instance.
 */
public final class SpocConfigRepositoryFactory implements Factory<SpocConfigRepository> {
  private final Provider<Preferences> preferencesProvider;

  private final Provider<ConfigClient> spocManagerProvider;

  public SpocConfigRepositoryFactory(Provider<Preferences> preferencesProvider,
      Provider<ConfigClient> spocManagerProvider) {
    this.preferencesProvider = preferencesProvider;
    this.spocManagerProvider = spocManagerProvider;
  }

  @Override
  public SpocConfigRepository get() {
    // Java evaluates arguments left to right, so the preferences provider is resolved before the
    // config client.
    return newInstance(preferencesProvider.get(), spocManagerProvider.get());
  }

  public static SpocConfigRepositoryFactory create(Provider<Preferences> preferencesProvider,
      Provider<ConfigClient> spocManagerProvider) {
    return new SpocConfigRepositoryFactory(preferencesProvider, spocManagerProvider);
  }

  /**
   * Static, so component code can build the repository without a factory object.
   */
  public static SpocConfigRepository newInstance(Preferences preferences, ConfigClient spocManager) {
    return new SpocConfigRepository(preferences, spocManager);
  }
}
