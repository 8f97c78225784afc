/*
 * getPrivateKey drives a chain of steps. findKeyAlias scans the aliases, validateEntry turns a
 * null result into MissingKeyException, and any checked keystore errors are wrapped in a
 * CryptoException with the original as cause. MissingKeyException is not caught here, so it
 * propagates unchanged.
 */
package activation.model;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.util.Enumeration;

import app.error2.CryptoException;
import app.error2.MissingKeyException;

/**
 * Looks up the first private key entry in the keystore given at construction.
 */
public class PrivateKeyFinder {

    /**
     * The finder never loads this keystore, and aliases() throws KeyStoreException on an unloaded
     * one, which reaches the caller as CryptoException.
     */
    private final KeyStore keyStore;

    public PrivateKeyFinder(KeyStore keyStore) {
        this.keyStore = keyStore;
    }

    /**
     * Takes the first private key alias in the keystore's own enumeration order and ignores any later
     * ones; returns null when there is none.
     */
    private KeyStore.PrivateKeyEntry findKeyAlias() throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException {
        Enumeration<String> aliases = keyStore.aliases();
        while (aliases.hasMoreElements()) {
            String alias = aliases.nextElement();
            if (keyStore.entryInstanceOf(alias, KeyStore.PrivateKeyEntry.class)) {
                return getPrivateKeyEntry(alias);
            }
        }
        return null;
    }

    private KeyStore.PrivateKeyEntry getPrivateKeyEntry(String alias) throws NoSuchAlgorithmException, UnrecoverableEntryException, KeyStoreException {
        // The cast holds because findKeyAlias only calls this for aliases that entryInstanceOf has
        // confirmed as private key entries. The null protection parameter supplies no password for
        // the entry.
        return (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, null);
    }

    private void validateEntry(KeyStore.PrivateKeyEntry keyEntry) throws MissingKeyException {
        if (keyEntry == null) {
            throw new MissingKeyException("Keystore does not contain private key entry");
        }
    }

    private KeyStore.PrivateKeyEntry findValidPrivateKey() throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException, MissingKeyException {
        KeyStore.PrivateKeyEntry keyEntry = findKeyAlias();
        validateEntry(keyEntry);
        return keyEntry;
    }

    public KeyStore.PrivateKeyEntry getPrivateKey() throws CryptoException {
        try {
            return findValidPrivateKey();
        } catch (NoSuchAlgorithmException | UnrecoverableEntryException | KeyStoreException e) {
            throw new CryptoException(
                    -7775,
                    "Error occurred while searching for keys",
                    e);
        }
    }
}
