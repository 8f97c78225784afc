/*
 * Builds GetSslContext objects for Dagger from a TransactionSource provider. The constructor and
 * create only store the provider; each get call fetches a source and passes it to newInstance.
 */
package app.auth.usecases;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TransactionHandlerFactory implements Factory<GetSslContext> {
    private final Provider<TransactionSource> sourceProvider;

    public TransactionHandlerFactory(Provider<TransactionSource> sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    public static TransactionHandlerFactory create(Provider<TransactionSource> sourceProvider) {
        return new TransactionHandlerFactory(sourceProvider);
    }

    public static GetSslContext newInstance(TransactionSource source) {
        return new GetSslContext(source);
    }

    @Override
    public GetSslContext get() {
        // The provider is asked again on every call, and a new GetSslContext is built each time.
        return newInstance(this.sourceProvider.get());
    }
}
