/*
 * Supplies a SharedPreferences from AppModule.provideEncryptedSharedPreferences, using the
 * Application read from its provider on each get, and rejects a null result.
 */
package app.di2;

import android.app.Application;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class EncryptedSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  public EncryptedSharedPreferencesFactory(AppModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  // Builds a fresh result per call; AppComponentImpl leaves it uncached, but its only reader
  // there, the cached encryptedStore, calls it once.
  @Override
  public SharedPreferences get() {
    return provideEncryptedSharedPreferences(module, applicationProvider.get());
  }

  public static EncryptedSharedPreferencesFactory create(AppModule module,
      Provider<Application> applicationProvider) {
    return new EncryptedSharedPreferencesFactory(module, applicationProvider);
  }

  // Throws NullPointerException through checkNotNullFromProvides when the module returns null.
  public static SharedPreferences provideEncryptedSharedPreferences(AppModule instance,
      Application application) {
    return Preconditions.checkNotNullFromProvides(instance.provideEncryptedSharedPreferences(application));
  }
}
