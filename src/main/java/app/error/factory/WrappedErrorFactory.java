package app.error.factory;

import activation.di.ActivationStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WrappedErrorFactory implements Factory<ResetUseCase> {
  private final Provider<ActivationStorage> sDKStorageProvider;

  public WrappedErrorFactory(Provider<ActivationStorage> sDKStorageProvider) {
    this.sDKStorageProvider = sDKStorageProvider;
  }

  public static WrappedErrorFactory create(Provider<ActivationStorage> sDKStorageProvider) {
    return new WrappedErrorFactory(sDKStorageProvider);
  }

  /**
   * Usable without a provider.
   */
  public static ResetUseCase newInstance(ActivationStorage sDKStorage) {
    return new ResetUseCase(sDKStorage);
  }

  @Override
  public ResetUseCase get() {
    // Asks the provider on every call and builds a new ResetUseCase each time; nothing is cached
    // here.
    return newInstance(sDKStorageProvider.get());
  }
}
