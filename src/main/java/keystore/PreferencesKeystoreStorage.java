/*
 * Keeps a keystore of a configurable type serialized as bytes in encrypted shared preferences, one
 * preferences file per storage alias. A random keystore password is saved in the same preferences.
 * createKeyStore loads the saved bytes, or an empty store when there are none. commit writes the
 * whole store back. createKeyPair wraps the new public key in a self-signed certificate and stores
 * it through storeCredentials, which commits. aliasFor has no usable implementation here, so a
 * subclass must supply it.
 */
package keystore;

import app.crypto.CryptoUtils;
import app.device.info2.CmsdkCore;
import app.error2.CryptoException;
import app.prefs.SecondaryPreferences;
import activation.model.MiscUtils;
import logging.Log2;
import storage.EncryptedSharedPreferences;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

class PreferencesKeystoreStorage extends AbstractKeystoreStorage {

    /**
     * Holds both the serialized keystore and its password, under keys suffixed with the storage
     * alias.
     */
    private final SecondaryPreferences preferences;
    private final String keyStoreType;

    PreferencesKeystoreStorage(Context context, String alias, String keyStoreType, boolean strongBox)
            throws CryptoException {

        super(alias, strongBox);

        this.keyStoreType = keyStoreType;
        // The file name ends with the storage alias, so each alias gets its own preferences file.
        // strongBox is forwarded to the encrypted storage.
        EncryptedSharedPreferences encryptedStorage = CmsdkCore.createStorage(
                context,
                context.getSharedPreferences(
                        "com.zallador.casemobile.sdk.core.CSM_SP_Simple_com.zallador.casemobile.sdk.core.CSM_SP_SPKeystoreStorage_" + alias, Context.MODE_PRIVATE
                ),
                strongBox
        );
        this.preferences = new SecondaryPreferences(encryptedStorage);
    }

    private void saveKeyStore(char[] password)
            throws CertificateException, NoSuchAlgorithmException,
            KeyStoreException, IOException {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Serializes the entire keystore and overwrites the previous bytes under the same key.
        getKeyStore().store(bos, password);
        byte[] bytes = bos.toByteArray();

        preferences.setBytes("KEYSTORE_DATA_" + getAlias(), bytes);
    }

    private ByteArrayInputStream loadKeyStoreData() {
        ByteArrayInputStream res = null;

        byte[] bytes = preferences.getBytes("KEYSTORE_DATA_" + getAlias());
        // No saved bytes gives a null stream, and KeyStore.load with a null stream creates an
        // empty keystore on first use.
        if (bytes != null) {
            res = new ByteArrayInputStream(bytes);
        }

        return res;
    }

    @Override
    public KeyPair createKeyPair(Context context, String alias)
            throws app.crypto.CryptoException, CryptoException {

        KeyPair keyPair = super.createKeyPair(context, alias);
        // A self-signed certificate is created to store the keypair.
        X509Certificate crt = CryptoUtils.createSelfSignedCertificateWithDate(
                keyPair,
                new Date(System.currentTimeMillis() - 60000L)
        );
        // storeCredentials commits, so the pair is saved to preferences before it is returned.
        storeCredentials(alias, keyPair.getPrivate(), new Certificate[]{crt});
        return keyPair;
    }

    public void commit() throws CryptoException {
        try {
            // Passes create=true, so the first commit creates and saves a password if none exists
            // yet.
            saveKeyStore(getPassword(true));
        } catch (CertificateException | NoSuchAlgorithmException | IOException | KeyStoreException e) {
            Log2.logErrorFallback("STORAGE: SPKeystoreStorage", e);
            throw new CryptoException(-7772, "Error occured while persisting keystore.", e);
        }
    }


    @Override
    protected char[] getPassword(boolean create) {
        final String pwdAlias = "KEYSTORE_PWD_" + getAlias();
        String pwd = preferences.getString(pwdAlias);
        // Only generates a password when none is stored and create is true: 20 random bytes
        // converted with bytesToHex. With create false and nothing stored, it returns null.
        if (pwd == null && create) {
            final byte[] bytes = new byte[20];
            new SecureRandom().nextBytes(bytes);
            pwd = MiscUtils.bytesToHex(bytes);
            preferences.setString(pwdAlias, pwd);
        }
        return pwd == null ? null : pwd.toCharArray();
    }

    @Override
    protected KeyStore createKeyStore()
            throws KeyStoreException, CertificateException,
            NoSuchAlgorithmException, IOException {

        KeyStore ks = KeyStore.getInstance(keyStoreType);
        // Asking with create=true here guarantees that a password is stored from the first load
        // on, so later getPassword(false) calls find the same one.
        ks.load(loadKeyStoreData(), getPassword(true));
        return ks;
    }

    protected String aliasFor(String alias) {
        // Every keystore operation calls aliasFor, so each fails on an instance whose class does
        // not override it.
        throw new AbstractMethodError();
    }
}
