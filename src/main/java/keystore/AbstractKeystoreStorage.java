/*
 * Wraps a java.security.KeyStore that subclasses create through createKeyStore, and turns keystore
 * exceptions into CryptoException. Public aliases are always mapped to internal ones with aliasFor
 * before the keystore is touched. Each operation except createKeyPair calls ensureKeyStore first,
 * so the store is built lazily on first use and then shared by later calls on the same instance.
 * Changes made by storeCredentials and remove are followed by commit, so file-backed subclasses
 * can persist them. Reads go through getEntry, which rebuilds a KeyStore.Entry from getKey and
 * getCertificate instead of asking the keystore for the entry itself.
 */
package keystore;

import app.crypto.CryptoUtils;
import app.error2.CryptoException;
import logging.Log2;

import android.content.Context;

import java.io.IOException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;

import javax.crypto.SecretKey;

abstract class AbstractKeystoreStorage implements KeystoreStorage {

    /**
     * Storage-level name that subclasses put into internal aliases and preference keys. It is
     * distinct from the per-credential alias parameters of the methods.
     */
    private final String alias;
    /**
     * Null until ensureKeyStore succeeds. A failed creation leaves it null, so the next call tries
     * again.
     */
    private KeyStore keyStore;
    /**
     * Only forwarded to CryptoUtils.generateKeyPair in createKeyPair.
     */
    private boolean strongBox;

    AbstractKeystoreStorage(String alias, boolean strongBox) {
        this.alias = alias;
        this.strongBox = strongBox;
    }

    /**
     * Checks that the private key and the public key use the same algorithm.
     *
     * @param key private key .
     * @param pub public key.
     * @return true if key pair is matching.
     */
    private boolean keysMatch(PrivateKey key, PublicKey pub) {
        if (!key.getAlgorithm().equals(pub.getAlgorithm())) {
            return false;
        }

        // Once the algorithm names are equal, both branches return true, so the result depends
        // only on those names. For example, an RSA private key with an EC certificate returns
        // false at the check above.
        switch (key.getAlgorithm()) {
            case "RSA":
                return true;
            default:
                // other algorithms cannot be checked
                Log2.logVerboseFallback("STG:AbstractKeystoreStorage", "Unable to check if cert is matching private key.");
                return true;
        }
    }

    /**
     * Loads entry based on current keytore form storage abd entry type.
     */
    private KeyStore.Entry loadEntry(String aliasToLoad)
            throws KeyStoreException, UnrecoverableKeyException, NoSuchAlgorithmException {
        // Passes a null password, and picks the entry type from the class of the key. No key gives
        // a certificate entry, a PrivateKey gives a PrivateKeyEntry, and a SecretKey gives a
        // SecretKeyEntry. Any other key type gives null.
        Key entry = keyStore.getKey(aliasToLoad, null);

        if (entry == null) {
            Certificate cert = keyStore.getCertificate(aliasToLoad);
            return new KeyStore.TrustedCertificateEntry(cert);
        } else if (entry instanceof PrivateKey) {
            Certificate cert = keyStore.getCertificate(aliasToLoad);
            // The chain is rebuilt with one certificate, the first in the stored chain, so callers
            // never see the rest of a longer chain passed to storeCredentials.
            return new KeyStore.PrivateKeyEntry((PrivateKey) entry, new Certificate[]{cert});
        } else if (entry instanceof SecretKey) {
            return new KeyStore.SecretKeyEntry((SecretKey) entry);
        }

        return null;
    }

    @Override
    public void storeCredentials(String alias, PrivateKey privateKey, Certificate[] certificate)
            throws CryptoException {

        try {
            // Checked before the keystore is loaded. The IllegalArgumentException is not caught by
            // the KeyStoreException handler, so it reaches the caller unchanged.
            if (certificate.length == 0) {
                throw new IllegalArgumentException("Passed empty certificate array");
            }
            ensureKeyStore();

            // both parameters must be non null so last certificate has to have a value
            if (!keysMatch(privateKey, certificate[certificate.length - 1].getPublicKey())) {
                throw new CryptoException(-7775, "Unable to store non-matching certificate & private key");
            }

            String a = aliasFor(alias);
            // The entry password comes from getPassword(false), which only reads. ensureKeyStore
            // has already run createKeyStore, so subclasses that create a password there have one
            // stored by now.
            keyStore.setKeyEntry(a, privateKey, getPassword(false), certificate);
            commit();
        } catch (KeyStoreException e) {
            Log2.logErrorFallback("STG:AbstractKeystoreStorage", e);
            throw new CryptoException(-7772, "Error occured while adding credentials to keystore.", e);
        }

    }

    @Override
    public KeyPair createKeyPair(Context context, String alias) throws app.crypto.CryptoException, CryptoException {
        // Generates under the internal alias and does not call ensureKeyStore or commit.
        // Subclasses that need the pair persisted store it themselves.
        return CryptoUtils.generateKeyPair(context, aliasFor(alias), strongBox);
    }

    @Override
    public KeyStore.Entry getEntry(String alias) throws CryptoException {
        try {
            ensureKeyStore();
            String a = aliasFor(alias);
            // A missing alias returns null instead of throwing, which getKeyPair and
            // getCertificate pass on as null.
            if (!keyStore.containsAlias(a)) {
                return null;
            }

            return loadEntry(a);
        } catch (KeyStoreException |
                NoSuchAlgorithmException |
                UnrecoverableEntryException e) {
            Log2.logErrorFallback("STG:AbstractKeystoreStorage", e);
            throw new CryptoException(-7772, "Error occured while getting entry from keystore.", e);
        }
    }

    @Override
    public KeyPair getKeyPair(String alias) throws CryptoException {
        // The alias must hold a private-key entry. A secret-key or certificate-only entry makes
        // this cast throw ClassCastException. The public key is taken from the entry's
        // certificate.
        KeyStore.PrivateKeyEntry pke = (KeyStore.PrivateKeyEntry) getEntry(alias);
        if (pke == null) {
            return null;
        } else {
            return new KeyPair(pke.getCertificate().getPublicKey(), pke.getPrivateKey());
        }
    }

    @Override
    public Certificate getCertificate(String alias) throws CryptoException {
        KeyStore.PrivateKeyEntry pke = (KeyStore.PrivateKeyEntry) getEntry(alias);
        if (pke == null) {
            return null;
        } else {
            return pke.getCertificate();
        }
    }

    /**
     * Loads keystore if not loaded yet. In case of backing by file-based store it loads the store
     * from disk.
     *
     * @throws CryptoException Thrown in case the keystore could not be loaded.
     */
    final void ensureKeyStore() throws CryptoException {
        try {
            if (keyStore == null) {
                keyStore = createKeyStore();
            }
        } catch (KeyStoreException | IOException | NoSuchAlgorithmException | CertificateException e) {
            Log2.logErrorFallback("STG:AbstractKeystoreStorage", e);
            throw new CryptoException(-7772, "Error occured while initializing keystore.", e);
        }
    }

    final KeyStore getKeyStore() {
        return keyStore;
    }

    final String getAlias() {
        return alias;
    }

    @Override
    public void remove(String alias) throws CryptoException {
        try {
            ensureKeyStore();
            String a = aliasFor(alias);
            // When the alias is absent, nothing is deleted and commit is not called.
            if (keyStore != null && keyStore.containsAlias(a)) {
                keyStore.deleteEntry(a);
                commit();
            }
        } catch (KeyStoreException e) {
            Log2.logErrorFallback("STG:AbstractKeystoreStorage", e);
            throw new CryptoException(-7772, "Error occured while removing key from keystore.", e);
        }
    }

    /**
     * Returns password of the keystore.
     */
    protected abstract char[] getPassword(boolean create);

    /**
     * Creates keystore.
     */
    protected abstract KeyStore createKeyStore() throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException;

    /**
     * Creates internal alias from alias of credential.
     *
     * @param name Public alias of the credential.
     * @return Internal alias.
     */
    abstract String aliasFor(String name);
}
