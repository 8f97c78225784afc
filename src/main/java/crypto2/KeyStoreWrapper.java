package crypto2;

import com.zallador.casemobilesdk.core.crypto.algorithms.SecretKeyWrapper;

import app.error2.CryptoException;

import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.Certificate;

import javax.crypto.SecretKey;

/**
 * Implementations are stacked as decorators. Each layer handles some operations itself and passes
 * the rest to the wrapped instance.
 */
public interface KeyStoreWrapper {
    /**
     * Removes entry from key store associated with given alias.
     *
     * @throws MissingKeyException when entry with given alias not presented in key store
     */
    void deleteKey(String alias) throws CryptoException;

    /**
     * Returns key pair for given alias, generated through the underlying key pair factory.
     *
     * @return key pair associated with given alias
     */
    KeyPair getOrGenerateKeyPair(String alias) throws CryptoException;

    /**
     * Returns secret key associated with given alias.
     *
     * @return secret key associated with given alias
     */
    SecretKey getSecretKey(String alias) throws CryptoException;

    /**
     * Checks for existence of an entry with given alias.
     *
     * @return <code>true</code> when entry with specified alias exists
     */
    boolean containsKey(String alias);

    /**
     * This only reads an existing pair, unlike getOrGenerateKeyPair.
     */
    KeyPair getKeyPair(String alias) throws CryptoException;

    /**
     * SingleKeyStoreWrapper passes protParam on to KeyStore.setEntry. WrappingKeyStoreWrapper does
     * not use it.
     */
    void putSecretKey(String alias, SecretKey key, KeyStore.ProtectionParameter protParam) throws CryptoException;

    /**
     * Retrieves entry from underlying storage associated with specified alias.
     *
     * @return loaded entry
     * @throws CryptoException when alias not found in key store
     */
    KeyStore.Entry getEntry(String alias) throws CryptoException;

    /**
     * SingleKeyStoreWrapper stores the certificate as a one-element chain next to the private key.
     * It is the only source of the public key when the pair is read back.
     */
    void putKeyPair(String alias, KeyPair keyPair, Certificate certificate) throws CryptoException;

    /**
     * For SingleKeyStoreWrapper and AndroidKeyStoreWrapper, this only works for aliases that hold
     * a private key entry.
     */
    Certificate getCertificate(String alias) throws CryptoException;

    /**
     * Checks if the key pair is hardware-backed.
     *
     * @return true if the key pair is hardware-backed, false otherwise
     */
    boolean isHardwareBacked();

    /**
     * Each method builds one layer around the instance passed in. create is the only one
     * that takes no wrapped instance, so it can end a chain.
     */
    class KeyStoreWrapperFactory {
        public static KeyStoreWrapper createWrapped(SecretKeyWrapper secretKeyWrapper, KeyValueStorage storage,
                                               KeyStoreWrapper wrapped) {
            // The wrapped instance comes last here but first in the constructor.
            return new WrappingKeyStoreWrapper(wrapped, secretKeyWrapper, storage);
        }

        public static KeyStoreWrapper create(KeyStore keyStore, KeyPairFactory pairSource) {
            return new SingleKeyStoreWrapper(keyStore, pairSource);
        }

        public static KeyStoreWrapper createWithStore(KeyStoreWrapper wrapped, KeyStore keyStore) {
            return new AndroidKeyStoreWrapper(wrapped, keyStore);
        }

        public static KeyStoreWrapper withChangeListener(KeyStoreWrapper wrapped, ChangeListener listener){
            // The listener is called after each modifying call on the returned wrapper succeeds.
            return new PersistingKeyStoreWrapper(wrapped, listener);
        }

    }
}
