/*
 * Builds GetInstanceId objects for Dagger from a TransactionSource provider. create only wraps the
 * provider; get resolves it on each call and hands it to newInstance.
 */
package app.auth.usecases;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TransactionSourceFactory implements Factory<GetInstanceId> {
    private final Provider<TransactionSource> sourceProvider;

    public TransactionSourceFactory(Provider<TransactionSource> sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    public static TransactionSourceFactory create(Provider<TransactionSource> sourceProvider) {
        return new TransactionSourceFactory(sourceProvider);
    }

    public static GetInstanceId newInstance(TransactionSource source) {
        return new GetInstanceId(source);
    }

    @Override
    public GetInstanceId get() {
        // The source is fetched per call, so no GetInstanceId is cached here.
        return newInstance(this.sourceProvider.get());
    }
}
