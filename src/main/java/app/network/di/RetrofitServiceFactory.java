/*
 * Dagger factory that builds a FeedbackRepositoryImpl from a Retrofit builder and an OkHttp client
 * builder. Each get call takes one builder from each provider and hands both to the static
 * newInstance, which constructs the repository.
 */
package app.network.di;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class RetrofitServiceFactory implements Factory<FeedbackRepositoryImpl> {
    private final Provider<OkHttpClient.Builder> clientBuilderProvider;
    private final Provider<Retrofit.Builder> retrofitBuilderProvider;

    /**
     * Arguments come Retrofit first and client second, and create and newInstance keep that same
     * order.
     */
    public RetrofitServiceFactory(Provider<Retrofit.Builder> retrofitBuilderProvider, Provider<OkHttpClient.Builder> clientBuilderProvider) {
        this.retrofitBuilderProvider = retrofitBuilderProvider;
        this.clientBuilderProvider = clientBuilderProvider;
    }

    public static RetrofitServiceFactory create(Provider<Retrofit.Builder> retrofitBuilderProvider, Provider<OkHttpClient.Builder> clientBuilderProvider) {
        return new RetrofitServiceFactory(retrofitBuilderProvider, clientBuilderProvider);
    }

    public static FeedbackRepositoryImpl newInstance(Retrofit.Builder retrofitBuilder, OkHttpClient.Builder clientBuilder) {
        return new FeedbackRepositoryImpl(retrofitBuilder, clientBuilder);
    }

    @Override // javax.inject.Provider
    public FeedbackRepositoryImpl get() {
        return newInstance(this.retrofitBuilderProvider.get(), this.clientBuilderProvider.get());
    }
}
