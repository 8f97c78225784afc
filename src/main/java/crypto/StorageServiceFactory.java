/*
 * Dagger factory that builds a GetSessionKeyUseCase around a KeyStorageService; get() takes a
 * value from the provider on each call and hands it to newInstance. The static create and
 * newInstance let callers build the factory or the use case without an instance.
 */
package crypto;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StorageServiceFactory implements Factory<GetSessionKeyUseCase> {
    private final Provider<KeyStorageService> provider;

    public StorageServiceFactory(Provider<KeyStorageService> provider) {
        this.provider = provider;
    }

    @Override
    public GetSessionKeyUseCase get() {
        return newInstance(provider.get());
    }

    public static StorageServiceFactory create(Provider<KeyStorageService> provider) {
        return new StorageServiceFactory(provider);
    }

    public static GetSessionKeyUseCase newInstance(KeyStorageService keyStorageService) {
        return new GetSessionKeyUseCase(keyStorageService);
    }
}
