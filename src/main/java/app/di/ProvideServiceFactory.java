/*
 * Dagger factory that supplies a PendingIntentFactory: each get() takes the current Application
 * from its provider and passes it to StoreModule.provideAppStore, so the module decides whether
 * instances are shared.
 */
package app.di;

import android.app.Application;

import appevents.PendingIntentFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideServiceFactory implements Factory<PendingIntentFactory> {
  private final StoreModule module;

  private final Provider<Application> applicationProvider;

  public ProvideServiceFactory(StoreModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public PendingIntentFactory get() {
    return provideAccountService(module, applicationProvider.get());
  }

  public static PendingIntentFactory provideAccountService(StoreModule instance,
      Application application) {
    // A null result from the module method is turned into an exception by checkNotNullFromProvides
    // instead of reaching the caller.
    return Preconditions.checkNotNullFromProvides(instance.provideAppStore(application));
  }
}
