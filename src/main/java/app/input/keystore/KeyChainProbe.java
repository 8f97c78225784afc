/*
 * Answers the support check through KeyChain.isBoundKeyAlgorithm for a single decoded algorithm
 * name.
 */
package app.input.keystore;

import app.security.StringDecoder;

import android.annotation.SuppressLint;

public class KeyChainProbe implements KeyProbe {
    private final KeyChainChecker chainProbe;

    public KeyChainProbe() {
        this(new KeyChainChecker());
    }

    /**
     * Never throws ApiErrorException, although the interface allows it.
     */
    @Override
    public boolean check() {
        return chainProbe.isBoundKeyAlgorithmAvailable();
    }

    private KeyChainProbe(KeyChainChecker chainProbe) {
        this.chainProbe = chainProbe;
    }

    public static class KeyChainChecker {
        @SuppressLint("WrongConstant")
        public boolean isBoundKeyAlgorithmAvailable() {
            return android.security.KeyChain.isBoundKeyAlgorithm(StringDecoder.decode(""));
        }
    }
}
