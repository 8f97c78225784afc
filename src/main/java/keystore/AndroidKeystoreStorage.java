/*
 * Stores credentials in the platform AndroidKeyStore provider, always with strongBox set to true.
 * It uses no password and has nothing to commit, because the provider keeps its entries itself.
 */
package keystore;

import app.error2.CryptoException;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

class AndroidKeystoreStorage extends AbstractKeystoreStorage {


    AndroidKeystoreStorage(String alias) {
        super(alias, true);
    }

    @Override
    String aliasFor(String alias) {
        // Prefixes the storage alias to the credential alias. For example, storage alias "main"
        // and credential alias "sign" give the fixed prefix followed by "main_sign".
        return "CMSDKCore.AndroidKeystoreStorage_" + getAlias() + "_" + alias;
    }

    @Override
    public void commit() throws CryptoException {
        // no need to commit the data
    }

    @Override
    protected char[] getPassword(boolean create) {
        // The null password also matches the null password that loadEntry passes to getKey.
        return null;
    }

    @Override
    protected KeyStore createKeyStore() throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
        // Loading with null initialises the provider-backed store without reading any stream.
        ks.load(null);
        return ks;
    }

}
