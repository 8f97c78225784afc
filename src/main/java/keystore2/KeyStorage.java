/*
 * Read-only key lookup by alias, with MutableKeyStorage adding staged put, remove, commit and
 * clear. The nested factory builds both forms from a FingerprintKeyStore for a domain:
 * createKeyStorage gives the direct keystore view, and createFingerprintStorage gives its staged
 * mutable wrapper.
 */
package keystore2;

import app.error2.CryptoException;

import javax.crypto.SecretKey;

public interface KeyStorage {

    SecretKey getKey(String alias) throws CryptoException;

    boolean containsKey(String alias) throws CryptoException;

    class KeyStorageFactory {

        public static MutableKeyStorage createFingerprintStorage(String domain) throws CryptoException {
            return new FingerprintKeyStore(domain).createStorage();
        }

        public static KeyStorage createKeyStorage(String domain) throws CryptoException {
            return new FingerprintKeyStore(domain);
        }
    }

    /**
     * This interface extends KeyStorage interface with methods, which allow to
     * insert and remove keys.
     */
    interface MutableKeyStorage extends KeyStorage {

        void put(String alias, SecretKey key);

        void remove(String alias);

        void commit() throws CryptoException;

        void clear();
    }

}
