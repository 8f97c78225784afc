package keystore;

import app.error2.CryptoException;

import android.content.Context;
import android.os.Build;

import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;

/**
 * Stores credentials by alias. Implementations map each alias to an internal name, so the same
 * alias is stored differently per backend.
 */
public interface KeystoreStorage {

    /**
     * Stores credentials to the key store.
     *
     * @param alias       Alias of the entry.
     * @param privateKey  Private key to store.
     * @param certificate Corresponding key certificate.
     */
    void storeCredentials(String alias, PrivateKey privateKey, Certificate[] certificate)
            throws CryptoException;

    /**
     * Creates new keypair in underlying storage.
     *
     * @param alias Alias to create keypair under.
     * @return Generated keypair.
     */
    KeyPair createKeyPair(Context context, String alias) throws app.crypto.CryptoException, CryptoException;

    /**
     * Gets entry from the storage.
     *
     * @param alias Alias of the entry to retrieve.
     * @return {@link KeyStore.Entry} or null in case there is no entry.
     */
    KeyStore.Entry getEntry(String alias) throws CryptoException;

    /**
     * Commits changes done to the KeyStore.
     */
    void commit() throws CryptoException;

    /**
     * Get keypair from the underlying storage.
     *
     * @param alias Alias to get keypair for.
     * @return Keypair, or null in case the keypair is not present.
     */
    KeyPair getKeyPair(String alias) throws CryptoException;

    /**
     * Get certificate from the underlying storage.
     *
     * @param alias Alias to get certificate for.
     * @return Certificate, or null in case the keypair is not present.
     */
    Certificate getCertificate(String alias) throws CryptoException;

    /**
     * Remove entry from KeyStore
     *
     * @param alias Alias of the entry to remove.
     */
    void remove(String alias) throws CryptoException;

    /**
     * Chooses the backend for one storage alias.
     */
    class StorageFactory {

        public static KeystoreStorage create(Context context, String alias, boolean strongBoxRequired)
                throws CryptoException {
            // The Android keystore is used only when strongBoxRequired is true and the platform is
            // at least JELLY_BEAN_MR2. Every other case falls back to PKCS12 data kept in
            // preferences.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && strongBoxRequired) {
                return new AndroidKeystoreStorage(alias);
            } else {
                // strongBoxRequired is still passed on, so key generation and preference
                // encryption in the fallback see the same flag.
                return new Pkcs12KeystoreStorage(context, alias, strongBoxRequired);
            }
        }
    }
}
