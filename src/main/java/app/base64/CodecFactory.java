/*
 * Dagger factory that builds an EncodeToBase64 around a Codec. create wraps a provider, and get
 * asks that provider for a codec on each call before handing it to newInstance.
 */
package app.base64;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CodecFactory implements Factory<EncodeToBase64> {
    private final Provider<Codec> codecProvider;

    public CodecFactory(Provider<Codec> codecProvider) {
        this.codecProvider = codecProvider;
    }

    public static CodecFactory create(Provider<Codec> codecProvider) {
		return new CodecFactory(codecProvider);
    }

    public static EncodeToBase64 newInstance(Codec codec) {
		return new EncodeToBase64(codec);
    }

    @Override
    public EncodeToBase64 get() {
        return newInstance(codecProvider.get());
    }
}
