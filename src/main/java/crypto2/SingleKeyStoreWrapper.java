/*
 * Implements KeyStoreWrapper directly over one loaded java.security.KeyStore. Private keys are
 * stored with their certificate, secret keys as secret-key entries, and missing pairs are
 * generated through a KeyPairFactory. Typed reads check that the alias exists, fetch the entry
 * through getEntry with no protection parameter and cast it to the expected entry type.
 * getOrGenerateKeyPair loads an existing private-key entry or generates a new pair, storing it
 * with a self-signed certificate only when the factory is not hardware-backed. Store errors become
 * CryptoException, code -7775 for writes and generation and -7772 for reads.
 */
package crypto2;

import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.security.cert.Certificate;

import javax.crypto.SecretKey;

import activation.model.KeyStoreUtils;
import app.crypto.CryptoUtils;
import app.error2.CryptoException;
import app.error2.MissingKeyException;
import logging.Log2;

class SingleKeyStoreWrapper implements KeyStoreWrapper {
    private final KeyStore keyStore;
    private final KeyPairFactory keyPairSource;

    SingleKeyStoreWrapper(KeyStore keyStore, KeyPairFactory keyPairSource) {
        checkKeyStore(keyStore);
        this.keyStore = keyStore;
        this.keyPairSource = keyPairSource;
    }

    /**
     * KeyStore.size throws KeyStoreException when the store was never loaded, so this probe
     * rejects an unloaded store at construction instead of on the first lookup.
     */
    private void checkKeyStore(KeyStore keyStore){
        try {
            keyStore.size();
        } catch (KeyStoreException e){
            throw new IllegalArgumentException("Passed key store is not loaded");
        }
    }

    // No restrictions are placed on aliases.
    private void validateAlias(String alias) {
    }

    /**
     * A KeyStoreException from the lookup is rethrown unchecked as IllegalStateException, so
     * callers such as containsKey need not declare it.
     */
    private boolean hasEntryOfType(String alias, Class<? extends KeyStore.Entry> type) {
        try {
            return matchesEntryType(alias, type);
        } catch (KeyStoreException e) {
            throw new IllegalStateException("Internal key store was not initialized");
        }
    }

    private void setKeyPair(String alias, KeyPair keyPair, Certificate certificate) throws KeyStoreException {
        validateAlias(alias);
        // The private key is stored with no password and a chain of just the given certificate. No
        // separate public key is kept, so getKeyPair later takes it from this certificate.
        keyStore.setKeyEntry(alias, keyPair.getPrivate(), null, new Certificate[]{certificate});
    }

    private void setSecretKey(
            String alias,
            SecretKey key,
            KeyStore.ProtectionParameter protParam) throws KeyStoreException {
        validateAlias(alias);
        KeyStore.SecretKeyEntry entry = new KeyStore.SecretKeyEntry(key);
        keyStore.setEntry(alias, entry, protParam);
    }

    /**
     * A null expected type means any entry kind counts, which is how containsKey checks plain
     * existence.
     */
    private boolean matchesEntryType(String alias, Class<? extends KeyStore.Entry> expectedEntryType) throws KeyStoreException {
        return keyStore.containsAlias(alias)
                && (expectedEntryType == null || keyStore.entryInstanceOf(alias, expectedEntryType));
    }

    private void requireEntry(String alias) throws MissingKeyException {
        if (!containsKey(alias)) {
            throw newEntryNotFoundException(alias);
        }
    }

    /**
     * An existing private key entry under the alias is returned as is. Otherwise keyPairSource
     * is asked for a new pair.
     */
    private KeyPair loadOrGenerateKeyPair(String alias) throws CryptoException, app.crypto.CryptoException {
        // An alias holding a secret key or only a certificate does not match here, so a new pair
        // is generated for it.
        if (hasEntryOfType(alias, KeyStore.PrivateKeyEntry.class)) {
            return getKeyPair(alias);
        }
        KeyPair keyPair = keyPairSource.generateKeyPair(alias);
        // For a hardware-backed source nothing is written here, since the Android keystore
        // provider stores generated keys itself. An in-memory pair needs a certificate because
        // setKeyEntry requires a chain for a private key.
        if (!keyPairSource.isHardwareBacked()) {
            Certificate certificate = CryptoUtils.createSelfSignedCertificate(keyPair);
            putKeyPair(alias, keyPair, certificate);
        }
        return keyPair;
    }

    private MissingKeyException newEntryNotFoundException(String alias) {
        return new MissingKeyException(alias + " not found in key store");
    }

    private void removeEntry(String alias) throws MissingKeyException, KeyStoreException {
        // Deleting an unknown alias throws MissingKeyException rather than doing nothing.
        requireEntry(alias);
        keyStore.deleteEntry(alias);
    }

    // Implemented methods

    @Override
    public void deleteKey(String alias) throws CryptoException {
        try {
            removeEntry(alias);
        } catch (KeyStoreException e) {
            throw new CryptoException(-7775, "Error occurred while removing key", e);
        }
    }

    @Override
    public KeyPair getOrGenerateKeyPair(String alias) throws CryptoException {
        try {
            validateAlias(alias);
            return loadOrGenerateKeyPair(alias);
        } catch (app.crypto.CryptoException e) {
            throw new CryptoException(-7775, "Error occurred while generating keys", e);
        }
    }

    @Override
    public SecretKey getSecretKey(String alias) throws CryptoException {
        requireEntry(alias);
        // The cast throws ClassCastException when the alias holds another entry kind, such as a
        // private key.
        KeyStore.SecretKeyEntry entry = (KeyStore.SecretKeyEntry) getEntry(alias);
        return entry.getSecretKey();
    }

    @Override
    public boolean containsKey(String alias) {
        return hasEntryOfType(alias, null);
    }

    @Override
    public KeyPair getKeyPair(String alias) throws CryptoException {
        requireEntry(alias);
        // The cast fails with ClassCastException for secret-key or certificate-only aliases.
        KeyStore.PrivateKeyEntry entry = (KeyStore.PrivateKeyEntry) getEntry(alias);
        // The public key comes from the stored certificate, matching how setKeyPair saved the
        // pair.
        KeyPair keyPair = new KeyPair(entry.getCertificate().getPublicKey(), entry.getPrivateKey());
        return keyPair;
    }

    @Override
    public void putSecretKey(
            String alias,
            SecretKey key,
            KeyStore.ProtectionParameter protParam) throws CryptoException {
        try {
            setSecretKey(alias, key, protParam);
        } catch (KeyStoreException e) {
            throw new CryptoException(-7775, "Error occurred while storing key", e);
        }
    }

    @Override
    public KeyStore.Entry getEntry(String alias) throws CryptoException {
        try {
            requireEntry(alias);
            // requireEntry runs again here, so typed getters check existence twice; entries are
            // fetched with a null protection parameter.
            return keyStore.getEntry(alias, null);
        } catch (KeyStoreException | NoSuchAlgorithmException | UnrecoverableEntryException e) {
            Log2.logErrorFallback("STORAGE: CMKeyStoreWrapperSingleKeystore", e);
            throw new CryptoException(-7772, "Error occurred while loading entry from key store.", e);
        }
    }

    @Override
    public void putKeyPair(String alias, KeyPair keyPair, Certificate certificate) throws CryptoException {
        try {
            setKeyPair(alias, keyPair, certificate);
        } catch (KeyStoreException e) {
            throw new CryptoException(-7775, "Error occurred while storing keys", e);
        }
    }

    @Override
    public Certificate getCertificate(String alias) throws CryptoException {
        requireEntry(alias);
        // The cast throws ClassCastException unless the alias holds a private-key entry.
        KeyStore.PrivateKeyEntry entry = (KeyStore.PrivateKeyEntry) getEntry(alias);
        return entry.getCertificate();
    }

    @Override
    public boolean isHardwareBacked() {
        // Hardware backing is judged from the store itself through KeyStoreUtils, not from
        // keyPairSource.
        return KeyStoreUtils.isAndroidKeyStore(keyStore);
    }
}
