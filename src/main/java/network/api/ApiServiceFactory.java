/*
 * Dagger factory that builds ProxyApiRepository objects from an OkHttp client builder, a Retrofit
 * builder and Preferences. get asks each of its three providers for a value on every call and
 * hands them to newInstance, so this factory holds no repository of its own. create wraps
 * providers, while newInstance constructs directly from values already in hand.
 */
package network.api;

import app.preferences.Preferences;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * A factory for creating ProxyApiRepository objects.
 */
public final class ApiServiceFactory implements Factory<ProxyApiRepository> {

  private final Provider<OkHttpClient.Builder> clientBuilderProvider;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  private final Provider<Preferences> configProvider;

  public ApiServiceFactory(Provider<OkHttpClient.Builder> clientBuilderProvider, Provider<Retrofit.Builder> retrofitBuilderProvider, Provider<Preferences> configProvider) {

    this.clientBuilderProvider = clientBuilderProvider;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
    this.configProvider = configProvider;
  }

  @Override
  public ProxyApiRepository get() {
    // Providers are read in constructor order: client builder, then Retrofit builder, then
    // preferences.
    return newInstance(clientBuilderProvider.get(), retrofitBuilderProvider.get(), configProvider.get());
  }

  /**
   * Only stores the providers; nothing is resolved until get is called.
   */
  public static ApiServiceFactory create(Provider<OkHttpClient.Builder> clientBuilderProvider, Provider<Retrofit.Builder> retrofitProvider, Provider<Preferences> configProvider) {

    return new ApiServiceFactory(clientBuilderProvider, retrofitProvider, configProvider);
  }

  /**
   * Skips the providers entirely, for callers that already hold all three dependencies.
   */
  public static ProxyApiRepository newInstance(OkHttpClient.Builder clientBuilder, Retrofit.Builder retrofitBuilder, Preferences config) {

    return new ProxyApiRepository(clientBuilder, retrofitBuilder, config);
  }
}
