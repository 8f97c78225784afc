package keystore;

import app.error2.CryptoException;

import android.content.Context;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;

/**
 * PKCS12 variant of the preferences backend, with its own alias prefix.
 */
class Pkcs12KeystoreStorage extends PreferencesKeystoreStorage {

    /**
     * Static and keyed by alias, so every instance for one alias shares one store and each alias
     * keeps its own.
     */
    private static final Map<String, KeyStore> keyStores = new HashMap<>();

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
        // Loaded at most once per process and alias, through that alias's preferences.
        KeyStore keyStore = keyStores.get(getAlias());
        if (keyStore == null) {
            keyStore = super.createKeyStore();
            keyStores.put(getAlias(), keyStore);
        }
        return keyStore;
    }
}
