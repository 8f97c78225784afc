/*
 * Builds an OkHttpClient.Builder from a ResultConfig through
 * NetworkModule.provideConfiguredOkHttpBuilder, rejecting a null result.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import result.ResultConfig;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class OkHttpBuilderFromConfigFactory implements Factory<OkHttpClient.Builder> {
  private final NetworkModule module;

  private final Provider<ResultConfig> configProvider;

  public OkHttpBuilderFromConfigFactory(NetworkModule module,
      Provider<ResultConfig> configProvider) {
    this.module = module;
    this.configProvider = configProvider;
  }

  // Reads the config provider on each call; AppComponentImpl supplies ResultFactory.getInstance()
  // and caches this factory with DoubleCheck, so the builder is made once.
  @Override
  public OkHttpClient.Builder get() {
    return provideOkHttpBuilder(module, configProvider.get());
  }

  public static OkHttpBuilderFromConfigFactory create(NetworkModule module,
      Provider<ResultConfig> configProvider) {
    return new OkHttpBuilderFromConfigFactory(module, configProvider);
  }

  // Named provideOkHttpBuilder although it calls provideConfiguredOkHttpBuilder; a null from that
  // call throws NullPointerException.
  public static OkHttpClient.Builder provideOkHttpBuilder(NetworkModule instance,
      ResultConfig config) {
    return Preconditions.checkNotNullFromProvides(instance.provideConfiguredOkHttpBuilder(config));
  }
}
