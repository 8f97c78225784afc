/*
 * Turns a SharedPreferences from its provider into a Preferences through
 * AppModule.provideEncryptedStore, failing on a null result.
 */
package app.di2;

import android.content.SharedPreferences;

import app.preferences.Preferences;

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
public final class EncryptedStoreFactory implements Factory<Preferences> {
  private final AppModule module;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public EncryptedStoreFactory(AppModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  // Reads the SharedPreferences anew on every call; in AppComponentImpl the input is
  // encryptedPreferences and this factory is cached by DoubleCheck, so it runs once.
  @Override
  public Preferences get() {
    return provideEncryptedStore(module, sharedPreferencesProvider.get());
  }

  public static EncryptedStoreFactory create(AppModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new EncryptedStoreFactory(module, sharedPreferencesProvider);
  }

  // A null Preferences from the module raises NullPointerException rather than being returned.
  public static Preferences provideEncryptedStore(AppModule instance,
      SharedPreferences sharedPreferences) {
    return Preconditions.checkNotNullFromProvides(instance.provideEncryptedStore(sharedPreferences));
  }
}
