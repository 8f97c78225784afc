/*
 * Wraps a SharedPreferences from its provider into a Preferences via
 * AppModule.providePreferencesStore, failing on a null result.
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
public final class PreferencesStoreFactory implements Factory<Preferences> {
  private final AppModule module;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public PreferencesStoreFactory(AppModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  // No caching here; AppComponentImpl feeds it the uncached sharedPreferences and wraps it in
  // DoubleCheck, so that SharedPreferences is resolved once and one Preferences object is shared.
  @Override
  public Preferences get() {
    return providePreferencesStore(module, sharedPreferencesProvider.get());
  }

  public static PreferencesStoreFactory create(AppModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new PreferencesStoreFactory(module, sharedPreferencesProvider);
  }

  // checkNotNullFromProvides turns a null module result into a NullPointerException.
  public static Preferences providePreferencesStore(AppModule instance,
      SharedPreferences sharedPreferences) {
    return Preconditions.checkNotNullFromProvides(instance.providePreferencesStore(sharedPreferences));
  }
}
