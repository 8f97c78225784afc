/*
 * Dagger factory that builds an EncryptUseCase around a CryptoService; get() takes a fresh value
 * from the provider on each call and passes it to newInstance, which create and other callers can
 * also use directly.
 */
package crypto;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CryptoServiceFactory implements Factory<EncryptUseCase> {
    private final Provider<CryptoService> provider;

    public CryptoServiceFactory(Provider<CryptoService> provider) {
        this.provider = provider;
    }

    @Override
    public EncryptUseCase get() {
        return newInstance(provider.get());
    }

    public static CryptoServiceFactory create(Provider<CryptoService> provider) {
        return new CryptoServiceFactory(provider);
    }

    public static EncryptUseCase newInstance(CryptoService cryptoService) {
        return new EncryptUseCase(cryptoService);
    }
}
