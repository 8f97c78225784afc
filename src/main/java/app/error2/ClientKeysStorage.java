/*
 * Manages one client key pair per usage (authentication or confidentiality) inside a named
 * keystore. Encrypted preferences record which keystore alias is the temporary entry and which is
 * the persistent one, under preference keys suffixed with the usage. New keys, whether generated
 * or imported, are written under an alias that differs from the persistent alias and become the
 * temporary key. promoteTemporaryKeys then makes the temporary key persistent and deletes the old
 * persistent entry. For TLS, the temporary key is preferred over the persistent one; it is copied
 * into an in-memory PKCS12 store and turned into KeyManagers.
 */
package app.error2;

import activation.model.StorageMode;

import app.device.info2.CmsdkCore;
import app.prefs.SecondaryPreferences;

import keystore.KeystoreStorage;

import logging.Log2;

import storage.EncryptedSharedPreferences;

import android.content.Context;

import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Enumeration;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;

public class ClientKeysStorage {

    /**
     * Holds the actual key entries and certificates, addressed by the aliases recorded in storage.
     */
    private final KeystoreStorage keyStore;

    /**
     * Encrypted preferences that map the usage-suffixed TEMP and PERSISTENT name keys to keystore
     * aliases.
     */
    private final SecondaryPreferences storage;

    /**
     * Supplies the random bytes for the throwaway PKCS12 entry password in buildKeyStore.
     */
    private SecureRandom random;

    /**
     * Suffix added to every preference key and entry name, so authentication and confidentiality
     * keys in the same storage name never share a slot.
     */
    private final String usage;

    private final String storageName;

    private ClientKeysStorage(KeystoreStorage keyStore, SecondaryPreferences storage,
                              String usage, String storageName, boolean largeSecrets) {
        this.keyStore = keyStore;
        this.storage = storage;
        this.usage = usage;
        this.storageName = storageName;

        this.random = new SecureRandom();
    }

    /**
     * Whether a session is active at creation decides largeSecrets for both the keystore and the
     * preferences. The preferences file name is a fixed prefix plus storageName, so each storage
     * name gets its own file, shared by both usages.
     */
    private static ClientKeysStorage create(Context context, String storageName, String usage) throws CryptoException {
        boolean largeSecrets = CmsdkCore.isSessionActive();
        KeystoreStorage store = KeystoreStorage.StorageFactory.create(context, storageName, largeSecrets);

        EncryptedSharedPreferences storageImpl =
                CmsdkCore.createStorage(context, context.getSharedPreferences("com.zallador.casemobile.sdk.core.CSM_SP_Simple_com.zallador.casemobile.sdk.core.CSM_SP_ClientKeysStorage_config_" + storageName,
                        Context.MODE_PRIVATE),
                        largeSecrets);

        SecondaryPreferences storage = new SecondaryPreferences(storageImpl);

        ClientKeysStorage result = new ClientKeysStorage(store, storage, usage, storageName, largeSecrets);
        return result;
    }

    /**
     * Example: key "TEMP_PRIVATE_KEY_NAME" with usage "AUTHENTICATION" gives
     * "TEMP_PRIVATE_KEY_NAME_AUTHENTICATION".
     */
    private String suffixedKey(String key) {
        return key + "_" + usage;
    }

    /**
     * Returns null when no alias is recorded for either mode. The temporary alias wins, so a key
     * stored or regenerated but not yet promoted is the one used for TLS.
     */
    private KeyStore.Entry loadEntry() throws CryptoException {
        String keyLabel = null;

        if (hasKey(StorageMode.Temporary)) {
            keyLabel = requireKeyAlias(StorageMode.Temporary);
        } else if (hasKey(StorageMode.Persistent)) {
            keyLabel = requireKeyAlias(StorageMode.Persistent);
        } else {
            return null;
        }

        return keyStore.getEntry(keyLabel);
    }

    /**
     * Copies the entry into a fresh PKCS12 store under the single alias "Client key", protected by
     * a password built from 10 random bytes.
     */
    private KeyStore buildKeyStore(KeyStore.Entry privateKeyEntry)
            throws KeyStoreException, IOException, NoSuchAlgorithmException, CertificateException {
        byte[] pswd = new byte[10];

        random.nextBytes(pswd);

        KeyStore.ProtectionParameter passwd =
                new KeyStore.PasswordProtection(new String(pswd).toCharArray());

        KeyStore ks = KeyStore.getInstance("PKCS12");
        // Loading with null arguments initializes an empty keystore; setEntry would throw
        // KeyStoreException on an uninitialized store.
        ks.load(null, null);

        ks.setEntry("Client key", privateKeyEntry, passwd);

        return ks;
    }

    /**
     * Rejects a certificate whose public key is null or differs from pubKey, and also rejects a
     * null pubKey. It throws the unchecked IllegalArgumentException, not CryptoException.
     */
    private void verifyCertificate(Certificate certificate, PublicKey pubKey) {
        PublicKey keyFromX509Certificate = certificate.getPublicKey();
        if (keyFromX509Certificate == null
                || pubKey == null
                || !keyFromX509Certificate.equals(pubKey)) {
            Log2.logFallback("STG:ClientKeysStorage", "Passed certificate is not issued for given keys");
            throw new IllegalArgumentException("Passed certificate is not issued for given keys.");
        }
    }

    /**
     * Checks only that an alias string is recorded, not that the keystore still holds that entry.
     */
    private boolean hasKey(StorageMode lifetime) {
        String keyAlias = keyNameFor(lifetime);
        return storage.getString(keyAlias) != null;
    }

    /**
     * Alternates between two entry names so the result never equals the persistent alias. Example
     * with usage AUTHENTICATION: persistent "ENTRY_PRIVATE_KEY_1_AUTHENTICATION" gives
     * "ENTRY_PRIVATE_KEY_2_AUTHENTICATION"; no persistent alias (default "") or any other value
     * gives entry 1.
     */
    private String nextEntryName() {
        String persistentEntry = storage.getStringOrDefault(suffixedKey("PERSISTENT_PRIVATE_KEY_NAME"), "");
        String entryName1 = suffixedKey("ENTRY_PRIVATE_KEY_1");

        if (persistentEntry.equals(entryName1)) {
            return suffixedKey("ENTRY_PRIVATE_KEY_2");
        } else {
            return suffixedKey("ENTRY_PRIVATE_KEY_1");
        }
    }

    private String keyNameFor(StorageMode lifetime) {
        String key;

        switch (lifetime) {
            case Temporary:
                key = "TEMP_PRIVATE_KEY_NAME";
                break;
            case Persistent:
                key = "PERSISTENT_PRIVATE_KEY_NAME";
                break;
            default:
                throw new IllegalArgumentException("Unknown KeyLifeTime value");
        }

        return suffixedKey(key);
    }

    /**
     * Uses code -7778, the same code as MissingKeyException, when no alias is recorded for the
     * mode.
     */
    private String requireKeyAlias(StorageMode lifetime) throws CryptoException {
        String keyAlias = storage.getString(keyNameFor(lifetime));

        if (keyAlias == null) {
            throw new CryptoException(-7778, "Requested client credential can not be found in keystore. If it was added before, it could be deleted, or invalidated by persisting temporary keys.");
        }

        return keyAlias;
    }

    /**
     * An empty store throws MissingKeyException. That exception is a CryptoException outside the
     * catch list, so it passes through unchanged. The factory is initialized with a null key
     * password; NoSuchAlgorithmException maps to -7773 and other keystore failures map to -7772.
     */
    public static KeyManager[] createKeyManagers(KeyStore keyStore) throws CryptoException {
        try {
            if (keyStore.size() == 0) {
                throw new MissingKeyException("No client keys found in keystore for KeyManager[] creation");
            }

            KeyManagerFactory managerFactory =
                    KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());

            managerFactory.init(keyStore, null);

            return managerFactory.getKeyManagers();
        } catch (KeyStoreException | NoSuchAlgorithmException | UnrecoverableKeyException e) {
            Log2.logVerboseFallback("STG:ClientKeysStorage", "Error occurred while creating key managers from keystore.");
            int code;
            if (e instanceof NoSuchAlgorithmException) {
                code = -7773;
            } else {
                code = -7772;
            }
            throw new CryptoException(code, "Error while converting key entry to key managers.", e);
        }
    }

    public static ClientKeysStorage forAuthentication(Context context, String storageName) throws CryptoException {
        // Both factories accept the same storageName, and the usage suffix keeps their entries
        // apart.
        return create(context, storageName, "AUTHENTICATION");
    }

    public static ClientKeysStorage forConfidentiality(Context context, String storageName) throws CryptoException {
        return create(context, storageName, "CONFIDENTIALITY");
    }

    /**
     * The new alias is recorded as temporary only after createKeyPair returns, so a failure leaves
     * the recorded aliases unchanged. A later promoteTemporaryKeys call is needed to make the key
     * persistent.
     */
    public KeyPair regenerateKeyPair(Context context) throws app.crypto.CryptoException, CryptoException {
        String nextAlias = nextEntryName();

        KeyPair result = keyStore.createKeyPair(context, nextAlias);

        storage.setString(keyNameFor(StorageMode.Temporary), nextAlias);

        return result;
    }

    public Certificate getCertificate(StorageMode lifetime) throws CryptoException {
        String alias = requireKeyAlias(lifetime);
        return keyStore.getCertificate(alias);
    }

    /**
     * A missing entry throws MissingKeyException. Errors while building the PKCS12 store map to
     * -7773 for a missing algorithm and to -7772 otherwise, matching createKeyManagers.
     */
    public KeyManager[] getKeyManagers() throws CryptoException {
        KeyManager[] keyManagers = null;

        KeyStore.Entry privateKeyEntry = loadEntry();

        if (privateKeyEntry != null) {
            try {
                KeyStore ks = buildKeyStore(privateKeyEntry);
                keyManagers = createKeyManagers(ks);
            } catch (NoSuchAlgorithmException | KeyStoreException | IOException
                    | CertificateException e) {
                Log2.logErrorFallback("STG:ClientKeysStorage", e);
                int code = e instanceof NoSuchAlgorithmException ? -7773 : -7772;
                throw new CryptoException(code, "Error while getting key managers.", e);
            }
        } else {
            throw new MissingKeyException("No client keys found in client credential storage for KeyManager[] creation");
        }

        return keyManagers;
    }

    public KeyPair getKeyPair(StorageMode lifetime) throws CryptoException {
        String alias = requireKeyAlias(lifetime);
        return keyStore.getKeyPair(alias);
    }

    public String getStorageName()
    {
        return storageName;
    }

    /**
     * Returns false when no temporary alias is recorded. The preference swap happens before the
     * old persistent entry is removed, and the temporary slot is cleared so the key is not treated
     * as temporary again.
     */
    public boolean promoteTemporaryKeys() throws CryptoException {
        if (!hasKey(StorageMode.Temporary)) {
            return false;
        }

        String oldPersistent = storage.getString(suffixedKey("PERSISTENT_PRIVATE_KEY_NAME"));

        storage.setString(suffixedKey("PERSISTENT_PRIVATE_KEY_NAME"), storage.getString(suffixedKey("TEMP_PRIVATE_KEY_NAME")));
        storage.setString(suffixedKey("TEMP_PRIVATE_KEY_NAME"), null);

        if (oldPersistent != null) {
            keyStore.remove(oldPersistent);
        }

        return true;
    }

    /**
     * A null store is logged and ignored. Only the first PrivateKeyEntry found is imported; it is
     * read with null protection and becomes the temporary key. Keystore and CryptoException
     * failures are logged and swallowed, but the IllegalArgumentException from verifyCertificate
     * is not caught.
     */
    public void importDefaultCredentials(KeyStore credentials) {
        if (credentials == null) {
                Log2.logDefault("STG:ClientKeysStorage", "Default client credentials is not used.");
                return;
        }

        try {
            Enumeration<String> en = credentials.aliases();

            while (en.hasMoreElements()) {
                String alias = en.nextElement();
                KeyStore.Entry entry = credentials.getEntry(alias, null);
                if (entry instanceof KeyStore.PrivateKeyEntry) {

                    KeyStore.PrivateKeyEntry privateKeyEntry = ((KeyStore.PrivateKeyEntry) entry);

                    KeyPair keyPair = new KeyPair(privateKeyEntry.getCertificate().getPublicKey(), privateKeyEntry.getPrivateKey());
                    storeKeyPair(
                            keyPair,
                            privateKeyEntry.getCertificate()
                    );

                    break;
                }
            }
        } catch (KeyStoreException | UnrecoverableEntryException | CryptoException | NoSuchAlgorithmException e)
        {
            Log2.logVerboseFallback("STG:ClientKeysStorage", "Default client credentials was not added to storage and will not be used.");
        }
    }

    public void storeKeyPair(KeyPair pair, Certificate certificate) throws CryptoException {
        // The certificate is verified before anything is written, so a mismatched certificate
        // leaves both the keystore and the preferences untouched.
        verifyCertificate(certificate, pair.getPublic());

        String nextAlias = nextEntryName();
        keyStore.storeCredentials(nextAlias, pair.getPrivate(), new Certificate[]{certificate});
        storage.setString(keyNameFor(StorageMode.Temporary), nextAlias);
    }

    /**
     * Returns false when no alias is recorded for the mode. Otherwise the keystore entry is
     * removed first and then the alias is cleared.
     */
    public boolean deleteKey(StorageMode lifetime) throws CryptoException {
        if (!hasKey(lifetime)) {
            return false;
        }

        keyStore.remove(requireKeyAlias(lifetime));
        storage.setString(keyNameFor(lifetime), null);

        return true;
    }
}
