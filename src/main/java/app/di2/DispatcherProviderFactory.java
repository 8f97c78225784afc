/*
 * Supplies a ConfigClient from AppModule.provideDispatcherProvider, given the Application read
 * from its provider on each get.
 */
package app.di2;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import settings.ConfigClient;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class DispatcherProviderFactory implements Factory<ConfigClient> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  public DispatcherProviderFactory(AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  // No caching here; AppComponentImpl wraps it in SingleCheck, which stores the first result but
  // does not lock, so concurrent first calls may run this more than once.
  @Override
  public ConfigClient get() {
    return provideDispatcherProvider(module, applicationProvider.get());
  }

  public static DispatcherProviderFactory create(AppModule module,
      Provider<Application> applicationProvider) {
    return new DispatcherProviderFactory(module, applicationProvider);
  }

  // A null from the module method becomes a NullPointerException instead of reaching callers.
  public static ConfigClient provideDispatcherProvider(AppModule instance,
      Application application) {
    return Preconditions.checkNotNullFromProvides(instance.provideDispatcherProvider(application));
  }
}
