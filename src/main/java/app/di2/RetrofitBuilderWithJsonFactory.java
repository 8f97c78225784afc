/*
 * Builds a Retrofit.Builder from the Json read from its provider, through
 * NetworkModule.provideRetrofitBuilder, rejecting a null result.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

import retrofit2.Retrofit;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class RetrofitBuilderWithJsonFactory implements Factory<Retrofit.Builder> {
  private final NetworkModule module;

  private final Provider<Json> jsonProvider;

  public RetrofitBuilderWithJsonFactory(NetworkModule module, Provider<Json> jsonProvider) {
    this.module = module;
    this.jsonProvider = jsonProvider;
  }

  // Json is fetched on every call; because AppComponentImpl caches this factory with DoubleCheck,
  // provideJson runs only for the first builder.
  @Override
  public Retrofit.Builder get() {
    return provideRetrofitBuilder(module, jsonProvider.get());
  }

  public static RetrofitBuilderWithJsonFactory create(NetworkModule module,
      Provider<Json> jsonProvider) {
    return new RetrofitBuilderWithJsonFactory(module, jsonProvider);
  }

  // A null from the module method throws NullPointerException instead of propagating.
  public static Retrofit.Builder provideRetrofitBuilder(NetworkModule instance, Json json) {
    return Preconditions.checkNotNullFromProvides(instance.provideRetrofitBuilder(json));
  }
}
