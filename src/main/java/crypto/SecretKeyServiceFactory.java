/*
 * Dagger factory that builds a GetDeviceInfoUseCase around a KeyStorageService; get() takes a
 * value from the provider on each call and hands it to newInstance. The static create and
 * newInstance let callers build the factory or the use case without an instance.
 */
package crypto;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SecretKeyServiceFactory implements Factory<GetDeviceInfoUseCase> {
    private final Provider<KeyStorageService> provider;

    public SecretKeyServiceFactory(Provider<KeyStorageService> provider) {
        this.provider = provider;
    }

    @Override
    public GetDeviceInfoUseCase get() {
        return newInstance(provider.get());
    }

    public static SecretKeyServiceFactory create(Provider<KeyStorageService> provider) {
        return new SecretKeyServiceFactory(provider);
    }

    public static GetDeviceInfoUseCase newInstance(KeyStorageService keyStorageService) {
        return new GetDeviceInfoUseCase(keyStorageService);
    }
}
