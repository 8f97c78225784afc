/*
 * Keeps secret keys outside the key store. putSecretKey encrypts the key with a SecretKeyWrapper
 * and saves the wrapped bytes and the key's algorithm name in a KeyValueStorage, and getSecretKey
 * reverses this. Key pairs and certificates always go to the delegate, while getEntry, containsKey
 * and deleteKey consult both the storage and the delegate. An alias counts as wrapped only when
 * both its data value and its algorithm value are present.
 */
package crypto2;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.Certificate;

import javax.crypto.SecretKey;

import app.error2.CryptoException;
import app.error2.MissingKeyException;
import com.zallador.casemobilesdk.core.crypto.algorithms.SecretKeyWrapper;

/**
 * KeyStoreWrapper implementation that wraps symmetric keys and keeps them in a {@link KeyValueStorage};
 * other operations are delegated to the underlying key store wrapper
 */
class WrappingKeyStoreWrapper implements KeyStoreWrapper {

    private final SecretKeyWrapper secretKeyWrapper;
    private final KeyStoreWrapper delegate;
    private final KeyValueStorage storage;

    public WrappingKeyStoreWrapper(KeyStoreWrapper delegate, SecretKeyWrapper secretKeyWrapper, KeyValueStorage storage) {
        this.secretKeyWrapper = secretKeyWrapper;
        this.delegate = delegate;
        this.storage = storage;
    }

    private WrappedKey wrapKey(SecretKey secretKey) throws GeneralSecurityException {
        byte[] wrappedKeyData = secretKeyWrapper.wrapKey(secretKey);
        String algorithm = secretKey.getAlgorithm();
        return new WrappedKey(wrappedKeyData, algorithm);
    }

    /**
     * With alias "session" the two storage keys are "session/algorithm" and "session/data", so
     * each alias owns a pair of storage entries.
     */
    private String getAlgorithmKey(String alias) {
        return alias + "/algorithm";
    }

    private String getDataKey(String alias) {
        return alias + "/data";
    }

    /**
     * Treats a missing data or algorithm value as not wrapped, since readWrappedKey throws on
     * whichever is missing.
     */
    private boolean isWrapped(String alias) {
        try {
            readWrappedKey(alias);
            return true;
        } catch (MissingKeyException e) {
            return false;
        }
    }

    private WrappedKey readWrappedKey(String alias) throws MissingKeyException {
        // Data is read first, so a missing data value stops the read before the algorithm is
        // looked up.
        byte[] wrappedKeyBytes = storage.getBytes(getDataKey(alias));
        String algorithm = storage.getString(getAlgorithmKey(alias));
        return new WrappedKey(wrappedKeyBytes, algorithm);
    }

    /**
     * Passes through all non-symmetric key manipulations
     */
    @Override
    public KeyPair getOrGenerateKeyPair(String alias) throws CryptoException {
        return delegate.getOrGenerateKeyPair(alias);
    }

    @Override
    public SecretKey getSecretKey(String alias) throws CryptoException {
        try {
            WrappedKey wrappedKey = readWrappedKey(alias);
            // Aliases not in storage throw MissingKeyException from readWrappedKey; there is no
            // fallback to the delegate's secret keys.
            return secretKeyWrapper.unwrapKey(wrappedKey.bytes, wrappedKey.algorithm);
        } catch (GeneralSecurityException e) {
            throw new CryptoException(-7775, "Error occurred while unwrapping storage key", e);
        }
    }

    @Override
    public boolean containsKey(String certificateAlias) {
        // The delegate is asked first, so storage is read only when the delegate has no such
        // alias.
        return delegate.containsKey(certificateAlias)
                || isWrapped(certificateAlias);
    }

    @Override
    public KeyPair getKeyPair(String alias) throws CryptoException {
        return delegate.getKeyPair(alias);
    }

    @Override
    public void putSecretKey(String alias, SecretKey key, KeyStore.ProtectionParameter protParam) throws CryptoException {
        try {
            // protParam is not used here. Both values go into one edit so they are committed
            // together, and the boolean result of commit is not checked.
            WrappedKey wrappedKey = wrapKey(key);
            storage.edit()
                    .putBytes(getDataKey(alias), wrappedKey.bytes)
                    .putString(getAlgorithmKey(alias), wrappedKey.algorithm)
                    .commit();
        } catch (GeneralSecurityException e) {
            throw new CryptoException(-7775, "Error occurred while wrapping storage key", e);
        }
    }

    @Override
    public KeyStore.Entry getEntry(String alias) throws CryptoException {
        // Wrapped storage takes precedence: if the delegate also holds the alias, the unwrapped
        // key is returned instead of the delegate's entry.
        if (isWrapped(alias)) {
            SecretKey secretKey = getSecretKey(alias);
            return new KeyStore.SecretKeyEntry(secretKey);
        }
        return delegate.getEntry(alias);
    }

    @Override
    public void putKeyPair(String alias, KeyPair keyPair, Certificate certificate) throws CryptoException {
        delegate.putKeyPair(alias, keyPair, certificate);
    }

    @Override
    public Certificate getCertificate(String alias) throws CryptoException {
        return delegate.getCertificate(alias);
    }

    @Override
    public void deleteKey(String alias) throws CryptoException {
        // Deletes from one side only: a wrapped alias is removed from storage and the delegate is
        // left untouched.
        if (isWrapped(alias)) {
            storage.edit()
                    .remove(getDataKey(alias))
                    .remove(getAlgorithmKey(alias))
                    .commit();
        } else {
            delegate.deleteKey(alias);
        }
    }

    @Override
    public boolean isHardwareBacked() {
        // Reports what the delegate reports.
        return delegate.isHardwareBacked();
    }

    /**
     * Holds the wrapped bytes and algorithm name read from or written to storage for one alias.
     */
    private static class WrappedKey {
        private final byte[] bytes;
        private final String algorithm;

        private WrappedKey(byte[] bytes, String algorithm) {
            this.bytes = bytes;
            this.algorithm = algorithm;
        }
    }
}
