/*
 * Adds write operations on top of BaseKeyProvider. Writes go to PendingUserData and to the
 * temporary slots of the two key storages. Then commit flushes the user data, promotes temporary
 * keys to persistent and commits the fingerprint store. Reads of the confidentiality pair and the
 * certificate try the temporary slot first and fall back to the persistent reads of the base
 * class. fingerprintKeys is the storage the base class uses as confidentialityKeys, and
 * passwordKeys is its authenticationKeys.
 */
package app.keystore;

import android.content.Context;

import app.biometric.PinAuthenticator;
import app.crypto.CryptoConfig;
import app.crypto.CryptoConfigFactory;
import app.crypto.CryptoOperationException;
import app.error2.ClientKeysStorage;
import app.error2.CryptoException;
import app.error2.MissingKeyException;
import app.prefs.PendingUserData;

import activation.model.AuthMethod;
import activation.model.StorageMode;

import com.zallador.casemobilesdk.core.crypto.algorithms.OcraUtils;

import crypto2.KeyDecryptor;

import keystore2.KeyStorage;

import java.security.KeyPair;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class KeyProviderImpl extends BaseKeyProvider implements KeyProvider.EditableKeyProvider {
    private final PendingUserData secureStorage;
    private final ClientKeysStorage fingerprintKeys;
    private final ClientKeysStorage passwordKeys;
    private final KeyStorage.MutableKeyStorage fingerprintStore;

    public KeyProviderImpl(PendingUserData secureStorage, ClientKeysStorage fingerprintKeysStorage, ClientKeysStorage passwordDataStorage, KeyStorage.MutableKeyStorage fingerprintAuth) {
        super(secureStorage, fingerprintKeysStorage, passwordDataStorage, fingerprintAuth);
        this.secureStorage = secureStorage;
        this.fingerprintKeys = fingerprintKeysStorage;
        this.passwordKeys = passwordDataStorage;
        this.fingerprintStore = fingerprintAuth;
    }

    /**
     * Error code -7778 from the temporary slot is swallowed so the caller can fall back to
     * persistent keys; any other CryptoException is rethrown.
     */
    private KeyPair getKeyPairOrNull(ClientKeysStorage keysStorage) throws CryptoException {
        try {
            return keysStorage.getKeyPair(StorageMode.Temporary);
        }
        catch (CryptoException e)
        {
            // The labelled block lets break skip the rethrow and fall through to return null.
            KeyAliasNotFound: {
                if (e.getErrorCode() == -7778) {
                    break KeyAliasNotFound;
                }
                throw e;
            }
        }

        return null;
    }

    @Override
    public void setFingerprintSecret(SecretKey fingerprintSecret) throws CryptoException {
    }

    /**
     * Removes the fingerprint key only when a store exists, but clears the modality in user data
     * in both cases.
     */
    @Override
    public void clearFingerprintSecret() {
        if(null != fingerprintStore) {
            fingerprintStore.remove("FP_SECRET");
        }

        secureStorage.setModality(null);
    }

    /**
     * Stores the temporary authentication pair again together with the given certificate; with no
     * temporary pair it throws MissingKeyException.
     */
    @Override
    public void setAuthenticationCertificate(Certificate certificate) throws CryptoException {
        KeyPair keyPair = passwordKeys.getKeyPair(StorageMode.Temporary);

        if (keyPair == null) {
            throw new MissingKeyException("Unable to find temporary authentication keys to update");
        }

        passwordKeys.storeKeyPair(keyPair, certificate);
    }

    @Override
    Certificate getCertificate() throws CryptoException {
        try {
            return passwordKeys.getCertificate(StorageMode.Temporary);
        }
        catch (CryptoException e)
        {
            if (e.getErrorCode() == -7778) {
                return super.getCertificate();
            }
            throw e;
        }
    }

    public void storeFingerprintKey(SecretKey fingerprintKey) throws CryptoException {
        if(null != fingerprintStore) {
            fingerprintStore.put("FP_SECRET", fingerprintKey);
        }
    }

    @Override
    public void setLastPushToken(String lastPushToken) {
        secureStorage.setLastPushToken(lastPushToken);
    }

    @Override
    public void setInstanceId(String instanceId) {
        secureStorage.setInstanceId(instanceId);
    }

    /**
     * Resets pending user data, deletes only the temporary key pairs and empties the fingerprint
     * store; the deletePersistent methods remove persistent keys.
     */
    @Override
    public void clearSecrets() throws CryptoException {
        secureStorage.reset();
        deleteConfidentialityKeys();
        deleteAuthenticationKeys();
        if(null != fingerprintStore) {
            fingerprintStore.clear();
        }
    }

    @Override
    public boolean deleteConfidentialityKeys() throws CryptoException {
        return deleteKey(fingerprintKeys, StorageMode.Temporary);
    }

    @Override
    public void clearCryptoSpec() {
        this.secureStorage.setAlgType(0);
        this.secureStorage.setAlgParams(null);
    }

    @Override
    public void clearInstanceId() {
        secureStorage.setInstanceId(null);
    }

    @Override
    public boolean deleteAuthenticationKeys() throws CryptoException {
        return deleteKey(passwordKeys, StorageMode.Temporary);
    }

    /**
     * Prefers the temporary pair, so secrets encrypted before commit use the newly staged keys.
     * getKeyPairOrNull returns null only for the -7778 case.
     */
    @Override
    public KeyPair getConfidentialityKeyPair() throws CryptoException {
        KeyPair keyPair = getKeyPairOrNull(fingerprintKeys);
        if (keyPair != null) {
            return keyPair;
        }

        return super.getConfidentialityKeyPair();
    }

    @Override
    public boolean deletePersistentConfidentialityKeys() throws CryptoException {
        return deleteKey(fingerprintKeys, StorageMode.Persistent);
    }

    @Override
    public void clearEncryptedSecret() {
        secureStorage.setEncSecret(null);
        secureStorage.setSecretLength(0);
    }

    @Override
    public void clearLastPushToken() {
        secureStorage.setLastPushToken(null);
    }

    @Override
    public void clearEncryptedPassword() {
        secureStorage.setEncSecret2(null);
        secureStorage.setSecret2Length(0);
    }

    @Override
    public KeyPair generateTemporaryKeyPair(Context context) throws CryptoException, CryptoOperationException {
        return fingerprintKeys.regenerateKeyPair(context);
    }

    @Override
    public void clearFingerprintKeys() {
    }

    @Override
    public void storeCryptoSpec(CryptoConfig config) {
        secureStorage.setAlgType(config.algType);

        secureStorage.setAlgParams(config.config.toString());
    }

    @Override
    public void setModality(AuthMethod modality) throws CryptoException {
        secureStorage.setModality(modality.name());
    }

    @Override
    public void clearSalt() {
        secureStorage.setSalt(null);
    }

    @Override
    public boolean deletePersistentAuthenticationKeys() throws CryptoException {
        return deleteKey(passwordKeys, StorageMode.Persistent);
    }

    @Override
    public KeyPair generatePersistentKeyPair(Context context) throws CryptoException, CryptoOperationException {
        return passwordKeys.regenerateKeyPair(context);
    }


    private boolean deleteKey(ClientKeysStorage keysStorage, StorageMode storeMode) throws CryptoException {
        return keysStorage.deleteKey(storeMode);
    }

    /**
     * Flushes pending user data, moves both storages' temporary keys to their persistent slots,
     * then commits the fingerprint store if there is one. A CryptoException from a promotion stops
     * the later steps.
     */
    @Override
    public void commit() throws CryptoException {
        secureStorage.flush();

        fingerprintKeys.promoteTemporaryKeys();
        passwordKeys.promoteTemporaryKeys();

        if(null != fingerprintStore) {
            fingerprintStore.commit();
        }
    }

    @Override
    public void loadKeyStore(KeyStore keyStore) {
        passwordKeys.importDefaultCredentials(keyStore);
    }

    /**
     * With no fingerprint store the whole call does nothing, modality included. The key's
     * algorithm is the HMAC algorithm that OcraUtils derives from the configured OCRA suite.
     */
    @Override
    public void storeFingerprintSecret(byte[] fingerprintSecret, AuthMethod modality) throws CryptoException {
        if(fingerprintStore != null) {
            CryptoConfig config = getCryptoSpec();
            String algorithm = OcraUtils.getHmacAlgorithm(config.getOcraSuite(true));
            SecretKey secret = new SecretKeySpec(fingerprintSecret, algorithm);

            storeFingerprintKey(secret);

            secureStorage.setModality(modality.name());
        }
    }

    /**
     * Encrypts the password secret with the confidentiality public key and a key made from the PIN
     * and salt. It then stores the ciphertext, the plain length and the salt that
     * getPasswordSecret later reads.
     */
    @Override
    public void storeEncryptedPassword(byte[] pwdSecret, PinAuthenticator password, byte[] salt) throws CryptoOperationException, CryptoException {
        CryptoConfig config = getCryptoSpec();
        KeyDecryptor decryptor = new KeyDecryptor(config);

        // Runs before the PIN key is made and before setSalt, so the salt used for encryption is
        // the one that gets stored.
        salt = randomizeIfNeeded(config, salt);

        SecretKey pinKeyWithSalt = decryptor.createDefaultSecretKey(salt, password.getPinBytes());
        byte[] encPwdSecret = CryptoConfigFactory.createMacForAlg(config)
                .encrypt(getConfidentialityKeyPair().getPublic(), pinKeyWithSalt, pwdSecret);
        secureStorage.setEncSecret2(encPwdSecret);
        secureStorage.setSecret2Length(pwdSecret.length);
        secureStorage.setSalt(salt);
    }

    /**
     * For configs that are not the second algorithm, returns random bytes of the same length in
     * place of the given salt; for the second algorithm the salt is used as given. A 16-byte salt
     * thus becomes a new 16-byte array.
     */
    private byte[] randomizeIfNeeded(CryptoConfig config, byte[] fingerprintSecret) {
        if (!config.isSecondAlg()) {
            SecureRandom random = new SecureRandom(fingerprintSecret);
            byte[] randomSalt = new byte[fingerprintSecret.length];
            random.nextBytes(randomSalt);

            return randomSalt;
        }

        return fingerprintSecret;
    }

    /**
     * Counterpart of BaseKeyProvider.loadSecretKey: the secret is encrypted here with the
     * confidentiality public key and decrypted there with the private key. The plain length is
     * stored next to it.
     */
    @Override
    public void storeEncryptedSecret(byte[] fingerprintSecret) throws CryptoException, CryptoOperationException {
        CryptoConfig config = getCryptoSpec();

        KeyDecryptor decryptor = new KeyDecryptor(config);
        KeyPair keyPair = getConfidentialityKeyPair();

        byte[] encryptedSecret = decryptor.encryptRaw(keyPair.getPublic(), fingerprintSecret);
        secureStorage.setEncSecret(encryptedSecret);
        secureStorage.setSecretLength(fingerprintSecret.length);
    }
}
