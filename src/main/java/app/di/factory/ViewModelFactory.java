/*
 * Builds PairingViewModelImpl instances for Dagger from seven providers, one per constructor
 * argument. It has the same shape as the factory that takes an Application, minus that argument.
 * The constructor and create only store providers. get resolves them all and hands the values to
 * newInstance, which calls the constructor.
 */
package app.di.factory;

import activation.di.ClearRepositoryUseCase;
import activation.di.GenerateMobileUuidUseCase;
import activation.di.SaveTenantInstanceUseCase;

import app.auth.finish.FinishAuthUseCase;
import app.auth2.SendCommandUseCase;
import app.source.RemoveAllDevices;

import crypto.GetDeviceInfoUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ViewModelFactory implements Factory<PairingViewModelImpl> {
  /**
   * Provider field names differ from the types they supply; the generic type is what decides which
   * argument each one fills.
   */
  private final Provider<FinishAuthUseCase> repositoryProvider;

  private final Provider<GenerateMobileUuidUseCase> cacheProvider;

  private final Provider<SaveTenantInstanceUseCase> listenerProvider;

  private final Provider<RemoveAllDevices> clockProvider;

  private final Provider<ClearRepositoryUseCase> settingsProvider;

  private final Provider<SendCommandUseCase> resourcesProvider;

  private final Provider<GetDeviceInfoUseCase> loggerProvider;

  public ViewModelFactory(Provider<FinishAuthUseCase> repositoryProvider,
      Provider<GenerateMobileUuidUseCase> cacheProvider,
      Provider<SaveTenantInstanceUseCase> listenerProvider,
      Provider<RemoveAllDevices> clockProvider,
      Provider<ClearRepositoryUseCase> settingsProvider,
      Provider<SendCommandUseCase> resourcesProvider,
      Provider<GetDeviceInfoUseCase> loggerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.cacheProvider = cacheProvider;
    this.listenerProvider = listenerProvider;
    this.clockProvider = clockProvider;
    this.settingsProvider = settingsProvider;
    this.resourcesProvider = resourcesProvider;
    this.loggerProvider = loggerProvider;
  }

  /**
   * Static alternative to the constructor, taking the providers in the same order.
   */
  public static ViewModelFactory create(Provider<FinishAuthUseCase> repositoryProvider,
      Provider<GenerateMobileUuidUseCase> cacheProvider,
      Provider<SaveTenantInstanceUseCase> listenerProvider,
      Provider<RemoveAllDevices> clockProvider,
      Provider<ClearRepositoryUseCase> settingsProvider,
      Provider<SendCommandUseCase> resourcesProvider,
      Provider<GetDeviceInfoUseCase> loggerProvider) {
    return new ViewModelFactory(repositoryProvider, cacheProvider, listenerProvider, clockProvider, settingsProvider, resourcesProvider, loggerProvider);
  }

  /**
   * Passes dependencies positionally, so the order must match the PairingViewModelImpl constructor
   * exactly.
   */
  public static PairingViewModelImpl newInstance(FinishAuthUseCase repository,
      GenerateMobileUuidUseCase cache, SaveTenantInstanceUseCase listener,
      RemoveAllDevices clock, ClearRepositoryUseCase settings, SendCommandUseCase resources,
      GetDeviceInfoUseCase logger) {
    return new PairingViewModelImpl(repository, cache, listener, clock, settings, resources, logger);
  }

  @Override
  public PairingViewModelImpl get() {
    // Every call resolves each provider once and builds a fresh view model; nothing is cached
    // here.
    return newInstance(repositoryProvider.get(), cacheProvider.get(), listenerProvider.get(), clockProvider.get(), settingsProvider.get(), resourcesProvider.get(), loggerProvider.get());
  }
}
