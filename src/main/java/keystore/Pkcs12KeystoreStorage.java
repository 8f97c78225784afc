package keystore;

import app.error2.CryptoException;

import android.content.Context;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

/**
 * PKCS12 variant of the preferences backend, with its own alias prefix.
 */
class Pkcs12KeystoreStorage extends PreferencesKeystoreStorage {

    /**
     * Static, so every instance in the process shares one store.
     */
    private static KeyStore keyStore;

    Pkcs12KeystoreStorage(Context context, String alias, boolean strongBox)
            throws CryptoException {

        super(context, alias, "PKCS12", strongBox);
    }

    @Override
    protected String aliasFor(String alias) {
        return "CMSDKCore.PKCS12KeystoreStorage_" + getAlias() + "_" + alias;
    }

    @Override
    protected KeyStore createKeyStore() throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        // Loaded at most once per process, through the preferences and alias of whichever instance
        // asks first.
        if (keyStore == null) {
            keyStore = super.createKeyStore();
        }
        return keyStore;
    }
}
