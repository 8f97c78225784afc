/*
 * Reads keys, certificates and entries straight from a java.security.KeyStore. Existence checks,
 * generation, storing, deletion and hardware reporting are left to a wrapped KeyStoreWrapper.
 * Every read first asks the delegate whether the alias exists, so the delegate and the store must
 * agree on which aliases exist. Only after that check passes is the store queried, with a null
 * password. Store failures are logged and rethrown as CryptoException with code -7772, while a
 * missing entry or one of the wrong kind becomes MissingKeyException.
 */
package crypto2;

import java.security.Key;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;

import javax.crypto.SecretKey;

import app.error2.CryptoException;
import app.error2.MissingKeyException;
import logging.Log2;

/**
 * KeyStoreWrapper implementation reading keys directly from a {@link java.security.KeyStore};
 * other operations are delegated to the wrapped KeyStoreWrapper.
 */
public class AndroidKeyStoreWrapper implements KeyStoreWrapper {

    private KeyStore keyStore;
    private KeyStoreWrapper delegate;

    public AndroidKeyStoreWrapper(KeyStoreWrapper wrapped, KeyStore keyStore) {
        this.keyStore = keyStore;
        this.delegate = wrapped;
    }

    /**
     * Existence is decided by containsKey, which asks the delegate rather than this store.
     */
    private void requireKey(String alias) throws MissingKeyException {
        if (!containsKey(alias)) {
            throw newKeyNotFoundException(alias);
        }
    }

    /**
     * Only an alias whose key is a private key yields a certificate; an alias holding a secret key
     * or only a certificate fails as not found.
     */
    private Certificate getPrivateKeyCertificate(String alias) throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, MissingKeyException {
        requireKey(alias);
        if (keyStore.getKey(alias, null) instanceof PrivateKey) {
            return keyStore.getCertificate(alias);
        } else {
            throw newKeyNotFoundException(alias);
        }
    }

    /**
     * Rebuilds a KeyStore.Entry from the key and certificate instead of calling KeyStore.getEntry.
     * No key under the alias means a certificate-only alias, which is returned as a trusted
     * certificate entry. A private key is paired with a one-element chain holding only its own
     * certificate.
     */
    private KeyStore.Entry loadEntry(String alias)
            throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, MissingKeyException {
        requireKey(alias);
        Key key = keyStore.getKey(alias, null);
        if (key == null) {
            Certificate certificate = keyStore.getCertificate(alias);
            return new KeyStore.TrustedCertificateEntry(certificate);
        } else if (key instanceof PrivateKey) {
            Certificate certificate = keyStore.getCertificate(alias);
            return new KeyStore.PrivateKeyEntry((PrivateKey) key, new Certificate[]{certificate});
        } else if (key instanceof SecretKey) {
            return new KeyStore.SecretKeyEntry((SecretKey) key);
        } else {
            throw newKeyNotFoundException(alias);
        }
    }

    /**
     * The public half is taken from the certificate stored under the same alias, since a KeyStore
     * holds no standalone public key entries.
     */
    private KeyPair loadKeyPair(String alias)
            throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, MissingKeyException {
        requireKey(alias);
        Key key = keyStore.getKey(alias, null);
        if (key instanceof PrivateKey) {
            Certificate certificate = keyStore.getCertificate(alias);
            PublicKey publicKey = certificate.getPublicKey();
            return new KeyPair(publicKey, (PrivateKey) key);
        } else {
            throw newKeyNotFoundException(alias);
        }
    }

    /**
     * Performs no existence check of its own; getSecretKey runs requireKey first. A null key and a
     * non-secret key both end as not found.
     */
    private SecretKey loadSecretKey(String alias)
            throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, MissingKeyException {
        Key key = keyStore.getKey(alias, null);
        if ((key instanceof SecretKey)) {
            return (SecretKey) (key);
        } else {
            throw newKeyNotFoundException(alias);
        }
    }

    /**
     * Shared by all lookups, so the message always reads "<alias> not found in key store".
     */
    private MissingKeyException newKeyNotFoundException(String alias) {
        return new MissingKeyException(alias + " not found in key store");
    }

    // Delegating methods
    @Override
    public void deleteKey(String alias) throws CryptoException {
        // Writes and deletions go only to the delegate; this class only reads keyStore, through
        // getKey and getCertificate.
        delegate.deleteKey(alias);
    }

    @Override
    public KeyPair getOrGenerateKeyPair(String alias) throws CryptoException {
        // Generation is left to the delegate, and the returned pair is not re-read from keyStore.
        return delegate.getOrGenerateKeyPair(alias);
    }


    @Override
    public SecretKey getSecretKey(String alias) throws CryptoException {
        requireKey(alias);
        try {
            SecretKey entry = loadSecretKey(alias);
            return entry;
        } catch (KeyStoreException | NoSuchAlgorithmException | UnrecoverableEntryException e) {
            Log2.logErrorFallback("STORAGE: CMKeyStoreWrapperAKS", e);
            throw new CryptoException(-7772, "Error occurred while loading entry from key store.", e);
        }
    }

    @Override
    public boolean containsKey(String alias) {
        // Every read path in this class depends on this delegate answer matching what keyStore
        // actually holds.
        return delegate.containsKey(alias);
    }

    @Override
    public KeyPair getKeyPair(String alias) throws CryptoException {
        try {
            KeyPair keyPair = loadKeyPair(alias);
            return keyPair;
        } catch (KeyStoreException | NoSuchAlgorithmException | UnrecoverableEntryException e) {
            Log2.logErrorFallback("STORAGE: CMKeyStoreWrapperAKS", e);
            throw new CryptoException(-7772, "Error occurred while loading entry from key store.", e);
        }
    }

    @Override
    public void putSecretKey(String alias, SecretKey key, KeyStore.ProtectionParameter protParam) throws CryptoException {
        delegate.putSecretKey(alias, key, protParam);
    }

    @Override
    public KeyStore.Entry getEntry(String alias) throws CryptoException {
        try {
            KeyStore.Entry entry = loadEntry(alias);
            return entry;
        } catch (KeyStoreException | NoSuchAlgorithmException | UnrecoverableKeyException e) {
            Log2.logErrorFallback("STORAGE: CMKeyStoreWrapperAKS", e);
            throw new CryptoException(-7772, "Error occurred while loading entry from key store.", e);
        }
    }

    @Override
    public void putKeyPair(String alias, KeyPair keyPair, Certificate certificate) throws CryptoException {
        delegate.putKeyPair(alias, keyPair, certificate);
    }

    @Override
    public Certificate getCertificate(String alias) throws CryptoException {
        try {
            Certificate cert = getPrivateKeyCertificate(alias);
            return cert;
        } catch (KeyStoreException | NoSuchAlgorithmException | UnrecoverableEntryException e) {
            Log2.logErrorFallback("STORAGE: CMKeyStoreWrapperAKS", e);
            throw new CryptoException(-7772, "Error occurred while loading entry from key store.", e);
        }
    }

    @Override
    public boolean isHardwareBacked() {
        return delegate.isHardwareBacked();
    }
}
