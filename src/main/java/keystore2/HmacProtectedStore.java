/*
 * Writes HMAC keys to the keystore with protection limited to signing, a digest matched to the
 * key's algorithm and required user authentication. Only HmacSHA512 and HmacSHA256 keys are
 * accepted.
 */
package keystore2;

import android.security.keystore.KeyProperties;
import android.security.keystore.KeyProtection;

import java.security.KeyStore;

import javax.crypto.SecretKey;

class HmacProtectedStore extends CachedKeyStorage {

    HmacProtectedStore(KeyStorage delegate, AliasProvider aliasProvider, KeyStore keyStore) {
        super(delegate, aliasProvider, keyStore);
    }

    @Override
    protected KeyStore.ProtectionParameter createProtection(SecretKey key) {
        String digestAlgorithm;
        switch (key.getAlgorithm()) {
            case "HmacSHA512":
                digestAlgorithm = KeyProperties.DIGEST_SHA512;
                break;
            case "HmacSHA256":
                digestAlgorithm = KeyProperties.DIGEST_SHA256;
                break;
            default:
                // This IllegalArgumentException is not a KeyStoreException, so storeKey does not
                // wrap it and it escapes commit unchanged.
                throw new IllegalArgumentException("Unsupported hmac algorithm: " + key.getAlgorithm());
        }
        KeyProtection protection = new KeyProtection.Builder(KeyProperties.PURPOSE_SIGN).setDigests(digestAlgorithm).
                setUserAuthenticationRequired(true).build();
        return protection;
    }
}
