package keystore2;

import activation.model.KeyStoreUtils;

import app.error2.CryptoException;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;

import javax.crypto.SecretKey;

/**
 * Read-only keystore view; every caller reference is turned into a prefixed alias before lookup.
 */
class KeyStoreStorage implements KeyStorage, AliasProvider {

    /**
     * Unique key storage identifier
     */
    private final String prefix;
    private final KeyStore keyStore;

    KeyStoreStorage(String domain, KeyStore keyStore) {
        this.prefix = domain;
        this.keyStore = keyStore;
    }

    /**
     * Checks whether a secret key entry exists in the keystore under the alias
     * generated for the provided reference.
     *
     * @param alias reference to key
     * @return true if a secret key entry was found for generated alias
     */
    private boolean containsEntry(String alias) throws KeyStoreException {
        String keyAlias = alias(alias);
        // An alias that holds an entry of another type reports false rather than true.
        return keyStore.containsAlias(keyAlias) && KeyStoreUtils.containsEntryOfType(keyStore, keyAlias, KeyStore.SecretKeyEntry.class);
    }

    /**
     * Returns keystore entry stored under the alias generated for the provided reference.
     *
     * @param alias reference to entry
     * @return entry associated for reference
     * @throws NoSuchAlgorithmException   when the algorithm of key is missing
     * @throws UnrecoverableEntryException when entry can't be loaded from keystore
     * @throws KeyStoreException          when the keystore is not initialized
     */
    private KeyStore.Entry getEntry(String alias) throws NoSuchAlgorithmException, UnrecoverableEntryException, KeyStoreException {
        String keyAlias = alias(alias);
        // A null protection parameter reads the entry without a password.
        return keyStore.getEntry(keyAlias, null);
    }

    /**
     * Returns secret key for provided entry alias.
     *
     * @param alias reference to entry
     * @return secret key for provided entry
     * @throws NoSuchAlgorithmException   when the algorithm of key is missing
     * @throws UnrecoverableEntryException when entry can't be loaded from keystore
     * @throws KeyStoreException          when the keystore is not initialized
     * @throws CryptoException            when the entry is not instance of <em>SecretKeyEntry</em>
     */
    private SecretKey getSecretKey(String alias) throws CryptoException, UnrecoverableEntryException,
            NoSuchAlgorithmException, KeyStoreException {
        KeyStore.Entry entry = getEntry(alias);
        // A missing alias yields null, not an exception, so callers must check the result.
        if (entry == null) {
            return null;
        } else if (!(entry instanceof KeyStore.SecretKeyEntry)) {
            // Code -7772 separates a wrong entry type from the -7775 keystore failures.
            throw new CryptoException(-7772,
                    "Requested entry is not instance of SecretKeyEntry");
        } else {
            return ((KeyStore.SecretKeyEntry) entry).getSecretKey();
        }
    }

    KeyStorage.MutableKeyStorage createStorage() {
        // Passes itself twice, as both the read delegate and the alias provider.
        return createStore(this, this, this.keyStore);
    }

    MutableKeyStorage createStore(KeyStoreStorage keyStorage, KeyStoreStorage keyStorage1, KeyStore keyStore) {
        throw null;
    }

    @Override
    public SecretKey getKey(String reference) throws CryptoException {
        try {
            return getSecretKey(reference);
        } catch (KeyStoreException | NoSuchAlgorithmException | UnrecoverableEntryException e) {
            throw new CryptoException(-7775,
                    "Error occurred while loading of fingerprint key", e);
        }
    }

    @Override
    public boolean containsKey(String reference) throws CryptoException {
        try {
            return containsEntry(reference);
        } catch (KeyStoreException e) {
            throw new CryptoException(-7775,
                    "Error occurred while checking presence of fingerprint key", e);
        }
    }

    @Override
    public String alias(String key) {
        // Example: prefix "Fingerprint_main" and key "k1" give
        // "CMSDKCore.SymmetricKeyStorage_Fingerprint_main_k1". Changing this format leaves entries
        // under the old aliases unreachable.
        return "CMSDKCore.SymmetricKeyStorage" + "_" + prefix + "_" + key;
    }
}
