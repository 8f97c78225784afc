/*
 * Android keystore storage whose entry names use "Fingerprint_" plus the domain as prefix. Its
 * mutable form is an HmacProtectedStore that uses this object as both read delegate and alias
 * provider.
 */
package keystore2;

import activation.model.KeyStoreUtils;

import app.error2.CryptoException;

import java.security.KeyStore;

class FingerprintKeyStore extends KeyStoreStorage {

    FingerprintKeyStore(String domain) throws CryptoException {
        super("Fingerprint_" + domain, KeyStoreUtils.loadAndroidKeyStore());
    }

    @Override
    MutableKeyStorage createStore(KeyStoreStorage keyStorage, KeyStoreStorage keyStorage1, KeyStore keyStore) {
        return new HmacProtectedStore(keyStorage, keyStorage1, keyStore);
    }
}
