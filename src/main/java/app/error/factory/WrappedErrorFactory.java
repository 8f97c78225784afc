package app.error.factory;

import activation.di.ActivationStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for ResetUseCase. Each get() reads the storage provider again and returns a new
 * instance.
 */
public final class WrappedErrorFactory implements Factory<ResetUseCase> {
  private final Provider<ActivationStorage> repositoryProvider;

  public WrappedErrorFactory(Provider<ActivationStorage> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ResetUseCase get() {
    return newInstance(repositoryProvider.get());
  }

  public static WrappedErrorFactory create(Provider<ActivationStorage> repositoryProvider) {
    return new WrappedErrorFactory(repositoryProvider);
  }

  public static ResetUseCase newInstance(ActivationStorage repository) {
    return new ResetUseCase(repository);
  }
}
