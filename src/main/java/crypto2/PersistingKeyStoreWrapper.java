/*
 * Passes every call to a wrapped KeyStoreWrapper and, for calls that may change stored keys, calls
 * the ChangeListener once the delegate returns. If the delegate throws, no notification happens.
 * If the listener throws, its CryptoException reaches the caller even though the change has
 * already been made. Reads, containsKey and isHardwareBacked pass straight through without
 * notification.
 */
package crypto2;

import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.Certificate;

import javax.crypto.SecretKey;

import app.error2.CryptoException;

/**
 * KeyStoreWrapper implementation that provides {@link ChangeListener} call for all modifying operations
 */
class PersistingKeyStoreWrapper implements KeyStoreWrapper {

    private final KeyStoreWrapper delegate;
    private final ChangeListener listener;

    PersistingKeyStoreWrapper(KeyStoreWrapper delegate, ChangeListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    private void notifyListener() throws CryptoException {
        listener.onChange();
    }

    @Override
    public void deleteKey(String alias) throws CryptoException {
        delegate.deleteKey(alias);
        notifyListener();
    }

    @Override
    public KeyPair getOrGenerateKeyPair(String alias) throws CryptoException {
        // Notifies even when an existing pair was only loaded, since this layer receives only the
        // KeyPair and cannot tell whether the delegate generated and stored a new one.
        KeyPair keyPair = delegate.getOrGenerateKeyPair(alias);
        notifyListener();
        return keyPair;
    }

    // Delegating methods

    @Override
    public SecretKey getSecretKey(String alias) throws CryptoException {
        return delegate.getSecretKey(alias);
    }

    @Override
    public boolean containsKey(String alias) {
        return delegate.containsKey(alias);
    }

    @Override
    public KeyPair getKeyPair(String alias) throws CryptoException {
        return delegate.getKeyPair(alias);
    }

    @Override
    public void putSecretKey(String alias, SecretKey key, KeyStore.ProtectionParameter protParam) throws CryptoException {
        delegate.putSecretKey(alias, key, protParam);
        notifyListener();
    }

    @Override
    public KeyStore.Entry getEntry(String alias) throws CryptoException {
        return delegate.getEntry(alias);
    }

    @Override
    public void putKeyPair(String alias, KeyPair keyPair, Certificate certificate) throws CryptoException {
        delegate.putKeyPair(alias, keyPair, certificate);
        notifyListener();
    }

    @Override
    public Certificate getCertificate(String alias) throws CryptoException {
        return delegate.getCertificate(alias);
    }

    @Override
    public boolean isHardwareBacked() {
        return delegate.isHardwareBacked();
    }
}
