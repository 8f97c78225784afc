/*
 * Dagger factory that builds a SendMessage around an AdvertiserApi. create wraps a provider, and
 * get asks that provider for an api on each call before handing it to newInstance.
 */
package advertising;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdvertiserFactory implements Factory<SendMessage> {
    private final Provider<AdvertiserApi> apiProvider;

    public AdvertiserFactory(Provider<AdvertiserApi> apiProvider) {
        this.apiProvider = apiProvider;
    }

    public static AdvertiserFactory create(Provider<AdvertiserApi> apiProvider) {
		return new AdvertiserFactory(apiProvider);
    }

    public static SendMessage newInstance(AdvertiserApi api) {
		return new SendMessage(api);
    }

    @Override
    public SendMessage get() {
        return newInstance(apiProvider.get());
    }
}
