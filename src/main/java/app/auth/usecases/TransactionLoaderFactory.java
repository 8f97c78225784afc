/*
 * Builds IsReady objects for Dagger from a TransactionSource provider. create and the constructor
 * only keep the provider; get resolves it and passes the result to newInstance.
 */
package app.auth.usecases;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TransactionLoaderFactory implements Factory<IsReady> {
    private final Provider<TransactionSource> sourceProvider;

    public TransactionLoaderFactory(Provider<TransactionSource> sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    public static TransactionLoaderFactory create(Provider<TransactionSource> sourceProvider) {
        return new TransactionLoaderFactory(sourceProvider);
    }

    public static IsReady newInstance(TransactionSource source) {
        return new IsReady(source);
    }

    @Override
    public IsReady get() {
        // Each call yields a new IsReady around whatever source the provider returns.
        return newInstance(this.sourceProvider.get());
    }
}
