/*
 * Editor for the key storage. Each key it creates gets a fresh random alias that is free in the
 * keystore, and only that alias is staged. A getter returns the staged value, throws
 * MissingKeyException if the key is marked for removal, and otherwise asks the fallback provider.
 * Removal methods come in pairs: removeKey deletes the keystore entry behind a staged alias and
 * unstages it, while remove marks the committed entry for deletion at commit. clearSecrets deletes
 * the keystore entries behind staged aliases and drops the whole stage, including removal marks,
 * without touching committed preferences.
 */
package crypto2;

import android.content.Context;

import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.util.Date;
import java.util.Map;
import java.util.Random;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManager;

import org.json.JSONException;
import org.json.JSONObject;

import activation.model.AuthMethod;
import activation.model.KeyManagerBuilder;
import activation.model.PrivateKeyFinder;
import app.biometric.PinAuthenticator;
import app.crypto.CryptoConfig;
import app.error2.CryptoException;
import app.error2.MissingKeyException;
import app.keystore.KeyProvider;
import app.util2.RandomStringGenerator;

/**
 * Stages changes in a StorageChangeMap and reads staged values first. Untouched keys fall back to
 * the committed storage. Keystore entries are created and deleted at once. The key-to-alias
 * mapping waits for commit, which writes and commits it.
 */
public class PreferenceSecureStorageEditor implements KeyProvider.EditableKeyProvider {
    /**
     * Staged changes; every getter consults this before fallbackStorage.
     */
    private final StorageChangeMap valueMap;
    private final KeyProtectionFactory protectionFactory;
    private final KeyStoreWrapper keyStoreAccess;
    private final KeyValueStorage.Editor editor;
    /**
     * Committed view, used for each key that has no staged value; edit passes the storage that
     * created this editor.
     */
    private final KeyProvider fallbackStorage;

    public PreferenceSecureStorageEditor(KeyProvider fallbackStorage, KeyStoreWrapper keyStoreAccess, KeyValueStorage.Editor editor) {
        this.fallbackStorage = fallbackStorage;
        this.keyStoreAccess = keyStoreAccess;
        this.editor = editor;
        this.valueMap = new StorageChangeMap();
        this.protectionFactory = new KeyProtectionFactory();
    }

    /**
     * Aliases are 32-character random strings; the loop draws again while the keystore already
     * holds an entry under the drawn alias.
     */
    private String generateAlias() {
        String alias;
        RandomStringGenerator aliasGenerator = new RandomStringGenerator(32, new Random(new Date().getTime()));
        do {
            alias = aliasGenerator.generate();
        } while (keyStoreAccess.containsKey(alias));
        return alias;
    }

    /**
     * The key pair is created in the keystore right away; only its alias waits in the stage for
     * commit.
     */
    private KeyPair generateKeyPair(StorageKey key) throws CryptoException {
        String keyAlias = generateAlias();
        KeyPair keyPair = keyStoreAccess.getOrGenerateKeyPair(keyAlias);
        valueMap.put(key, keyAlias);
        return keyPair;
    }

    /**
     * The key is written before its alias is staged, so a failing keystore write leaves the stage
     * unchanged.
     */
    private void storeSecretKey(StorageKey key, SecretKey recordKey, KeyStore.ProtectionParameter protection) throws CryptoException {
        final String alias = generateAlias();
        keyStoreAccess.putSecretKey(alias, recordKey, protection);
        valueMap.put(key, alias);
    }

    /**
     * The raw bytes are wrapped as a key named by the algorithm. Hardware-backed keystores get
     * HMAC protection built from that key, others the fallback protection.
     */
    private void storeHmacKey(StorageKey key, byte[] record, KeyProvider.HmacAlgorithm algorithm) throws CryptoException {
        final SecretKeySpec pwdSec = new SecretKeySpec(record, algorithm.getAlgorithmName());
        final KeyStore.ProtectionParameter protection;
        if (keyStoreAccess.isHardwareBacked()) {
            protection = protectionFactory.createHmacProtection(pwdSec);
        } else {
            protection = protectionFactory.createFallbackProtection();
        }
        storeSecretKey(key, pwdSec, protection);
    }

    /**
     * When the config does not use the second algorithm, the given salt is replaced by a random
     * array of the same length from a SecureRandom constructed with the salt as seed; for example
     * a 16-byte salt yields 16 new bytes. With the second algorithm the salt is returned
     * unchanged.
     */
    private byte[] randomizeSaltIfNeeded(CryptoConfig config, byte[] saltVal) {
        if (!config.isSecondAlg()) {
            byte[] clearSalt = new byte[saltVal.length];
            Random random = new SecureRandom(saltVal);
            random.nextBytes(clearSalt);
            saltVal = clearSalt;
        }
        return saltVal;
    }

    private StorageKey keyForAlgorithm(KeyProvider.HmacAlgorithm algorithm) throws CryptoException {
        switch (algorithm) {
            case HMAC_SHA_256:
                return StorageKey.KEY_SECRET;
            case HMAC_SHA_512:
                return StorageKey.KEY_SECRET_SHA512;
            default:
                throw new CryptoException(-7773, "Unsupported hmac algorithm requested");
        }
    }


    /**
     * Returns false only when the key is marked for removal, because get throws before forget
     * runs. An untouched key yields a null alias, so nothing is deleted and true is returned.
     * After forget the key is in neither set, so commit neither writes nor removes it.
     */
    private boolean removeKey(StorageKey key) throws CryptoException {
        try {
            String value = valueMap.get(key);
            valueMap.forget(key);
            deleteAliasIfPresent(value);
            return true;
        } catch (MissingKeyException e) {
            return false;
        }
    }

    private void deleteAliasIfPresent(String alias) throws CryptoException {
        if (alias != null) {
            if (keyStoreAccess.containsKey(alias)) {
                keyStoreAccess.deleteKey(alias);
            }
        }
    }

    @Override
    public void clearFingerprintSecret() throws CryptoException {
        removeKey(StorageKey.FP_SECRET);
        valueMap.remove(StorageKey.FP_SECRET);
        valueMap.remove(StorageKey.FP_SECRET_MODALITY);
    }

    @Override
    public void setAuthenticationCertificate(Certificate certificate) throws CryptoException {
        // Only a staged authentication alias is accepted: null, meaning nothing staged, throws
        // MissingKeyException, and a removal mark throws from get. The pair is read and written
        // back under the same alias, paired with the new certificate.
        String alias = valueMap.get(StorageKey.AUTHENTICATION_KEY);
        if (alias == null) {
            throw new MissingKeyException("Unable to find temporary authentication keys to update");
        }
        KeyPair keyPair = keyStoreAccess.getKeyPair(alias);
        keyStoreAccess.putKeyPair(alias, keyPair, certificate);
    }

    public PrivateKey getConfidentialityPrivateKey() throws CryptoException {
        KeyPair confidentialityKey = getConfidentialityKeyPair();
        return confidentialityKey.getPrivate();
    }

    /**
     * Also used by loadKeyStore to import an existing pair under a new alias.
     */
    public void storeAuthenticationKeyPair(KeyPair kpair, Certificate certificate) throws CryptoException {
        final String alias = generateAlias();
        keyStoreAccess.putKeyPair(alias, kpair, certificate);
        valueMap.put(StorageKey.AUTHENTICATION_KEY, alias);
    }

    /**
     * Hardware-backed keystores get the protection from createHmacProtectionWithAuth, others
     * backup protection.
     */
    public void storeFingerprintSecret(SecretKey record) throws CryptoException {
        final KeyStore.ProtectionParameter protection;
        if (keyStoreAccess.isHardwareBacked()) {
            protection = protectionFactory.createHmacProtectionWithAuth(record);
        } else {
            protection = protectionFactory.createBackupProtection();
        }
        storeSecretKey(StorageKey.FP_SECRET, record, protection);
    }

    @Override
    public void setLastPushToken(String recordValue) {
        valueMap.put(StorageKey.LAST_SENT_PUSH_TOKEN, recordValue);
    }

    @Override
    public SecretKey getFingerprintSecret() throws CryptoException {
        String fpSec = valueMap.get(StorageKey.FP_SECRET);
        if (fpSec != null) {
            return keyStoreAccess.getSecretKey(fpSec);
        } else {
            return fallbackStorage.getFingerprintSecret();
        }
    }

    @Override
    public void clearSecrets() throws CryptoException {
        // Only String values can hold aliases, so byte arrays and integers are skipped. Other
        // strings, such as a staged instance id or push token, are checked too and deleted only if
        // the keystore holds an entry of that name.
        for (Object object : valueMap.getValues().values()) {
            if (!(object instanceof String)) {
                continue;
            }
            deleteAliasIfPresent((String) object);
        }

        valueMap.clear();
    }

    @Override
    public boolean deleteConfidentialityKeys() throws CryptoException {
        return removeKey(StorageKey.CONFIDENTIALITY_KEY);
    }

    @Override
    public void clearCryptoSpec() {
        valueMap.remove(StorageKey.ALGORITHMS_PARAMS);
        valueMap.remove(StorageKey.ALGORITHMS_TYPE);
    }

    @Override
    public void clearInstanceId() {
        valueMap.remove(StorageKey.INSTANCE_ID);
    }

    @Override
    public boolean deleteAuthenticationKeys() throws CryptoException {
        return removeKey(StorageKey.AUTHENTICATION_KEY);
    }

    @Override
    public KeyPair getConfidentialityKeyPair() throws CryptoException {
        final String alias = valueMap.get(StorageKey.CONFIDENTIALITY_KEY);
        if (alias != null) {
            return keyStoreAccess.getKeyPair(alias);
        } else {
            return fallbackStorage.getConfidentialityKeyPair();
        }
    }

    @Override
    public boolean deletePersistentConfidentialityKeys() throws CryptoException {
        // Only marks the committed entry for deletion; unlike deleteConfidentialityKeys, no
        // keystore entry is deleted and the result is true.
        valueMap.remove(StorageKey.CONFIDENTIALITY_KEY);
        return true;
    }

    @Override
    public AuthMethod getFingerprintModality() throws CryptoException {
        String modality = valueMap.get(StorageKey.FP_SECRET_MODALITY);
        if (modality != null) {
            return AuthMethod.valueOf(modality);
        } else {
            return fallbackStorage.getFingerprintModality();
        }
    }

    @Override
    public Certificate getAuthenticationCertificate() throws CryptoException {
        String alias = valueMap.get(StorageKey.AUTHENTICATION_KEY);
        if (alias != null) {
            return keyStoreAccess.getCertificate(alias);
        } else {
            return fallbackStorage.getAuthenticationCertificate();
        }
    }

    @Override
    public String getInstanceId() throws CryptoException {
        String value = valueMap.get(StorageKey.INSTANCE_ID);
        if (value != null) {
            return value;
        } else {
            return fallbackStorage.getInstanceId();
        }
    }

    @Override
    public void clearEncryptedSecret() throws CryptoException {
        removeKey(StorageKey.KEY_SECRET);
        // For each HMAC key, removeKey first deletes and unstages a staged key, and remove then
        // marks the committed entry for deletion.
        valueMap.remove(StorageKey.KEY_SECRET);
        removeKey(StorageKey.KEY_SECRET_SHA512);
        valueMap.remove(StorageKey.KEY_SECRET_SHA512);
    }

    @Override
    public KeyManager[] getKeyManagers() throws CryptoException {
        String keyAlias = valueMap.get(StorageKey.AUTHENTICATION_KEY);
        if (keyAlias != null) {
            KeyStore.Entry keyEntry = keyStoreAccess.getEntry(keyAlias);
            return new KeyManagerBuilder().getKeyManagers(keyEntry);
        } else {
            return fallbackStorage.getKeyManagers();
        }
    }

    @Override
    public boolean hasFingerprintSecret() throws CryptoException {
        // Unlike hasModality, a removal mark here propagates as MissingKeyException instead of
        // giving false.
        String fpsecAlias = valueMap.get(StorageKey.FP_SECRET);
        if (fpsecAlias != null) {
            return keyStoreAccess.containsKey(fpsecAlias);
        } else {
            return fallbackStorage.hasFingerprintSecret();
        }
    }

    @Override
    public void clearLastPushToken() {
        valueMap.remove(StorageKey.LAST_SENT_PUSH_TOKEN);
    }

    @Override
    public void clearEncryptedPassword() {
        valueMap.remove(StorageKey.PWD_SECRET);
        valueMap.remove(StorageKey.PWD_SECRET_LENGTH);
    }

    @Override
    public void clearFingerprintKeys() {
        valueMap.remove(StorageKey.COMBINED_SECRET);
    }

    @Override
    public boolean hasModality() {
        // A removal mark on the modality gives false without consulting the fallback.
        try {
            String modality = valueMap.get(StorageKey.FP_SECRET_MODALITY);
            if (modality != null) {
                return true;
            } else {
                return fallbackStorage.hasModality();
            }
        } catch (MissingKeyException e) {
            return false;
        }
    }

    @Override
    public void storeCryptoSpec(CryptoConfig config) {
        // Type is staged as an Integer and params as JSON text, two of the types commit can
        // write.
        valueMap.put(StorageKey.ALGORITHMS_TYPE, config.algType);
        valueMap.put(StorageKey.ALGORITHMS_PARAMS, config.config.toString());
    }

    @Override
    public void setModality(AuthMethod modality) throws CryptoException {
        valueMap.put(StorageKey.FP_SECRET_MODALITY, modality.name());
    }

    @Override
    public SecretKey getHmacKey(KeyProvider.HmacAlgorithm algorithm) throws CryptoException, app.crypto.CryptoOperationException {
        // An unsupported algorithm throws CryptoException -7773 before the stage is read.
        StorageKey key = keyForAlgorithm(algorithm);
        String recKey = valueMap.get(key);
        if (recKey != null) {
            return keyStoreAccess.getSecretKey(recKey);
        } else {
            return fallbackStorage.getHmacKey(algorithm);
        }
    }

    @Override
    public boolean deletePersistentAuthenticationKeys() throws CryptoException {
        // As with the confidentiality keys, only a removal mark is staged and nothing is deleted
        // from the keystore.
        valueMap.remove(StorageKey.AUTHENTICATION_KEY);
        return true;
    }

    @Override
    public byte[] getSalt() throws CryptoException {
        byte[] fbSalt = valueMap.get(StorageKey.SALT);
        if (fbSalt != null) {
            return fbSalt;
        } else {
            return fallbackStorage.getSalt();
        }
    }

    @Override
    public KeyPair generatePersistentKeyPair(Context context) throws CryptoException, app.crypto.CryptoException {
        // generatePersistentKeyPair stages its alias under AUTHENTICATION_KEY, while
        // generateTemporaryKeyPair uses CONFIDENTIALITY_KEY.
        return generateKeyPair(StorageKey.AUTHENTICATION_KEY);
    }

    @Override
    public CryptoConfig getCryptoSpec() {
        try {
            // The staged config is used only when both parts are staged; with just one of them the
            // fallback's committed config is returned. A removal mark on either part, or staged
            // JSON that does not parse, becomes IllegalStateException.
            Integer algType = valueMap.get(StorageKey.ALGORITHMS_TYPE);
            String algParams = valueMap.get(StorageKey.ALGORITHMS_PARAMS);
            if (algType != null && algParams != null) {
                JSONObject jsonParams = new JSONObject(algParams);
                return new CryptoConfig(algType, jsonParams);
            }
        } catch (MissingKeyException | JSONException e) {
            throw new IllegalStateException("Crypto config not found in storage.");
        }
        return fallbackStorage.getCryptoSpec();
    }

    /**
     * The key is stored under COMBINED_SECRET, which derivePasswordHmacKey reads back.
     * Hardware-backed keystores get encryption protection, others password protection.
     */
    @Override
    public void setFingerprintSecret(SecretKey record) throws CryptoException {
        final KeyStore.ProtectionParameter protection;
        if (keyStoreAccess.isHardwareBacked()) {
            protection = protectionFactory.createEncryptionProtection();
        } else {
            protection = protectionFactory.createPasswordProtection();
        }
        storeSecretKey(StorageKey.COMBINED_SECRET, record, protection);
    }

    @Override
    public void loadKeyStore(KeyStore p12) throws CryptoException {
        // The private key entry found in the given key store is split into a pair, the public key
        // taken from its certificate, and stored with that certificate under a new authentication
        // alias.
        KeyStore.PrivateKeyEntry privateKey = new PrivateKeyFinder(p12).getPrivateKey();
        KeyPair kpair = new KeyPair(privateKey.getCertificate().getPublicKey(), privateKey.getPrivateKey());
        storeAuthenticationKeyPair(kpair, privateKey.getCertificate());
    }

    @Override
    public KeyPair generateTemporaryKeyPair(Context context) throws CryptoException, app.crypto.CryptoException {
        return generateKeyPair(StorageKey.CONFIDENTIALITY_KEY);
    }

    @Override
    public byte[] getPasswordSecret(PinAuthenticator authenticator) throws app.crypto.CryptoOperationException, CryptoException {
        // The staged ciphertext and length are used only together. The salt, config and private
        // key then come from this editor's own getters, so for each of them a staged value wins
        // over the committed one.
        byte[] encryptedSecret = valueMap.get(StorageKey.PWD_SECRET);
        Integer keyLength = valueMap.get(StorageKey.PWD_SECRET_LENGTH);

        if (encryptedSecret != null && keyLength != null) {
            byte[] salt = getSalt();
            CryptoConfig config = getCryptoSpec();
            PrivateKey privateKey = getConfidentialityPrivateKey();
            return new KeyDecryptor(config).decryptData(privateKey, authenticator, salt, encryptedSecret, keyLength);
        } else {
            return fallbackStorage.getPasswordSecret(authenticator);
        }
    }

    @Override
    public void storeFingerprintSecret(byte[] record, AuthMethod modality) throws CryptoException {
        // The raw bytes become an HMAC-SHA-256 key before storage, and the modality is staged only
        // after the key has been written.
        storeFingerprintSecret(new SecretKeySpec(record, KeyProvider.HmacAlgorithm.HMAC_SHA_256.getAlgorithmName()));
        valueMap.put(StorageKey.FP_SECRET_MODALITY, modality.name());
    }

    @Override
    public SecretKey derivePasswordHmacKey(PinAuthenticator pin) throws CryptoException, app.crypto.CryptoOperationException {
        String fpsecAlias = valueMap.get(StorageKey.COMBINED_SECRET);
        if (fpsecAlias != null) {
            return keyStoreAccess.getSecretKey(fpsecAlias);
        } else {
            return fallbackStorage.derivePasswordHmacKey(pin);
        }
    }

    @Override
    public void storeEncryptedPassword(byte[] password, PinAuthenticator pin, byte[] salt) throws app.crypto.CryptoException, CryptoException {
        // The salt may be replaced first; a secret key is then made from the final salt and the
        // PIN bytes, and the password is encrypted with it and the confidentiality public key. The
        // final salt, the ciphertext and the password's byte length are staged together, so
        // getPasswordSecret decrypts with the same salt.
        CryptoConfig config = getCryptoSpec();
        KeyDecryptor decryptor = new KeyDecryptor(config);

        byte[] saltVal = randomizeSaltIfNeeded(config, salt);
        SecretKey recordKey = decryptor.createDefaultSecretKey(saltVal, pin.getPinBytes());
        KeyPair keyPair = getConfidentialityKeyPair();
        byte[] secret = decryptor.encryptWithPublicKey(keyPair.getPublic(), recordKey, password);

        valueMap.put(StorageKey.PWD_SECRET, secret);
        valueMap.put(StorageKey.SALT, saltVal);
        valueMap.put(StorageKey.PWD_SECRET_LENGTH, password.length);
    }

    @Override
    public void setInstanceId(String fpnName) {
        valueMap.put(StorageKey.INSTANCE_ID, fpnName);
    }

    @Override
    public void clearSalt() {
        valueMap.remove(StorageKey.SALT);
    }

    @Override
    public void commit() throws CryptoException {
        // put and remove each take the key out of the other set, so no key is both removed and
        // written here.
        for (StorageKey key : valueMap.getRemovedKeys()) {
            editor.remove(key.name());
        }
        for (Map.Entry<StorageKey, Object> entry : valueMap.getValues().entrySet()) {
            String key = entry.getKey().name();
            Object value = entry.getValue();
            if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, ((Integer) value));
            } else if (value instanceof byte[]) {
                editor.putBytes(key, (byte[]) value);
            } else {
                // Only String, Integer and byte[] can be written. Any other staged type throws
                // before editor.commit, so nothing is committed and the stage stays as it was.
                throw new AssertionError("Unknown data type changed in storage");
            }
        }
        editor.commit();
        // With the stage emptied, later reads go to the committed storage.
        valueMap.clear();
    }

    @Override
    public void storeEncryptedSecret(byte[] secret) throws CryptoException, app.crypto.CryptoException {
        // The same secret bytes are stored twice, as an HMAC-SHA-256 key and as an HMAC-SHA-512
        // key, each under its own alias.
        storeHmacKey(StorageKey.KEY_SECRET, secret, KeyProvider.HmacAlgorithm.HMAC_SHA_256);
        storeHmacKey(StorageKey.KEY_SECRET_SHA512, secret, KeyProvider.HmacAlgorithm.HMAC_SHA_512);
    }

}
