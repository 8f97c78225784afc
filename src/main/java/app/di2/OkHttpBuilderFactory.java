/*
 * Derives an OkHttpClient.Builder from a Retrofit.Builder via NetworkModule.provideOkHttpBuilder,
 * rejecting a null result.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class OkHttpBuilderFactory implements Factory<OkHttpClient.Builder> {
  private final NetworkModule module;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public OkHttpBuilderFactory(NetworkModule module,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.module = module;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  // The Retrofit.Builder is read each call; AppComponentImpl passes the cached Json-backed
  // retrofitBuilder and caches this factory too, so one OkHttpClient.Builder results.
  @Override
  public OkHttpClient.Builder get() {
    return provideOkHttpBuilder(module, retrofitBuilderProvider.get());
  }

  public static OkHttpBuilderFactory create(NetworkModule module,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new OkHttpBuilderFactory(module, retrofitBuilderProvider);
  }

  // Same name as the static method in OkHttpBuilderFromConfigFactory, but calls a different module
  // method, provideOkHttpBuilder rather than provideConfiguredOkHttpBuilder.
  public static OkHttpClient.Builder provideOkHttpBuilder(NetworkModule instance,
      Retrofit.Builder retrofitBuilder) {
    return Preconditions.checkNotNullFromProvides(instance.provideOkHttpBuilder(retrofitBuilder));
  }
}
