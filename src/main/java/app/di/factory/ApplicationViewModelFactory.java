/*
 * Builds ServicePairingViewModel instances for Dagger from eight providers, one per constructor
 * argument. The constructor and create keep the providers unresolved. get resolves every provider
 * and passes the results to newInstance, which calls the view model constructor. Only get touches
 * the providers, so nothing is resolved until an instance is requested.
 */
package app.di.factory;

import activation.di.ClearRepositoryUseCase;
import activation.di.GenerateMobileUuidUseCase;
import activation.di.SaveTenantInstanceUseCase;

import app.auth.finish.FinishAuthUseCase;
import app.auth2.SendCommandUseCase;
import app.source.RemoveAllDevices;

import android.app.Application;

import crypto.GetDeviceInfoUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApplicationViewModelFactory implements Factory<ServicePairingViewModel> {
  /**
   * Field names do not match the types they provide, so go by the generic type when wiring or
   * reordering arguments.
   */
  private final Provider<FinishAuthUseCase> repositoryProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<GenerateMobileUuidUseCase> cacheProvider;

  private final Provider<SaveTenantInstanceUseCase> listenerProvider;

  private final Provider<RemoveAllDevices> clockProvider;

  private final Provider<ClearRepositoryUseCase> settingsProvider;

  private final Provider<SendCommandUseCase> resourcesProvider;

  private final Provider<GetDeviceInfoUseCase> loggerProvider;

  public ApplicationViewModelFactory(Provider<FinishAuthUseCase> repositoryProvider,
      Provider<Application> applicationProvider, Provider<GenerateMobileUuidUseCase> cacheProvider,
      Provider<SaveTenantInstanceUseCase> listenerProvider,
      Provider<RemoveAllDevices> clockProvider,
      Provider<ClearRepositoryUseCase> settingsProvider,
      Provider<SendCommandUseCase> resourcesProvider,
      Provider<GetDeviceInfoUseCase> loggerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.applicationProvider = applicationProvider;
    this.cacheProvider = cacheProvider;
    this.listenerProvider = listenerProvider;
    this.clockProvider = clockProvider;
    this.settingsProvider = settingsProvider;
    this.resourcesProvider = resourcesProvider;
    this.loggerProvider = loggerProvider;
  }

  /**
   * Equivalent to the constructor, with the same argument order; it exists so generated wiring can
   * build the factory through a static call.
   */
  public static ApplicationViewModelFactory create(
      Provider<FinishAuthUseCase> repositoryProvider, Provider<Application> applicationProvider,
      Provider<GenerateMobileUuidUseCase> cacheProvider,
      Provider<SaveTenantInstanceUseCase> listenerProvider,
      Provider<RemoveAllDevices> clockProvider,
      Provider<ClearRepositoryUseCase> settingsProvider,
      Provider<SendCommandUseCase> resourcesProvider,
      Provider<GetDeviceInfoUseCase> loggerProvider) {
    return new ApplicationViewModelFactory(repositoryProvider, applicationProvider, cacheProvider, listenerProvider, clockProvider, settingsProvider, resourcesProvider, loggerProvider);
  }

  /**
   * Builds the view model directly from already resolved dependencies, bypassing providers.
   * Arguments are passed positionally, so their order must stay in step with the
   * ServicePairingViewModel constructor.
   */
  public static ServicePairingViewModel newInstance(FinishAuthUseCase repository,
      Application application, GenerateMobileUuidUseCase cache,
      SaveTenantInstanceUseCase listener, RemoveAllDevices clock, ClearRepositoryUseCase settings,
      SendCommandUseCase resources, GetDeviceInfoUseCase logger) {
    return new ServicePairingViewModel(repository, application, cache, listener, clock, settings, resources, logger);
  }

  @Override
  public ServicePairingViewModel get() {
    // Each call asks every provider once, in constructor order, and returns a newly constructed
    // view model; this factory itself caches nothing.
    return newInstance(repositoryProvider.get(), applicationProvider.get(), cacheProvider.get(), listenerProvider.get(), clockProvider.get(), settingsProvider.get(), resourcesProvider.get(), loggerProvider.get());
  }
}
