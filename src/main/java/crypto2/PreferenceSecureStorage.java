/*
 * Read side of the key storage. A key-value store maps each StorageKey name either to a keystore
 * alias or to a plain value such as salt, instance id or crypto config, and the keystore wrapper
 * resolves aliases to keys, pairs, certificates and entries. The password secret is decrypted from
 * its stored ciphertext and length together with the salt, the crypto config and the
 * confidentiality private key. Changes go through edit, whose editor stages writes and reads back
 * through this instance for every key it has not staged.
 */
package crypto2;

import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;

import javax.crypto.SecretKey;
import javax.net.ssl.KeyManager;

import org.json.JSONException;
import org.json.JSONObject;

import activation.model.AuthMethod;
import activation.model.KeyManagerBuilder;
import app.biometric.PinAuthenticator;
import app.crypto.CryptoConfig;
import app.error2.CryptoException;
import app.error2.MissingKeyException;
import app.keystore.KeyProvider;

public class PreferenceSecureStorage implements KeyProvider {

    private final KeyValueStorage preferenceStore;
    private final KeyStoreWrapper keyStoreAccess;

    public PreferenceSecureStorage(KeyValueStorage preferenceStore, KeyStoreWrapper keyStoreAccess) {
        this.preferenceStore = preferenceStore;
        this.keyStoreAccess = keyStoreAccess;
    }

    /**
     * Reads the FP_SECRET alias, then asks the keystore whether it holds that alias. A missing
     * preference entry throws MissingKeyException, which hasFingerprintSecret turns into false.
     */
    private boolean isFingerprintSecretStored() throws MissingKeyException {
        final String alias = preferenceStore.getString(StorageKey.FP_SECRET.name());
        return keyStoreAccess.containsKey(alias);
    }

    /**
     * The algorithm type is stored as an int and the parameters as JSON text. A missing entry or
     * malformed JSON propagates to getCryptoSpec.
     */
    private CryptoConfig readAlgorithmConfig() throws MissingKeyException, JSONException {
        final int algType = preferenceStore.getInt(StorageKey.ALGORITHMS_TYPE.name());
        final String paramsStr = preferenceStore.getString(StorageKey.ALGORITHMS_PARAMS.name());
        final JSONObject config = new JSONObject(paramsStr);
        return new CryptoConfig(algType, config);
    }

    private SecretKey getHmacSha256Key() throws CryptoException {
        return loadSecretKey(StorageKey.KEY_SECRET);
    }

    private SecretKey getHmacSha512Key() throws CryptoException {
        return loadSecretKey(StorageKey.KEY_SECRET_SHA512);
    }

    private SecretKey loadSecretKey(StorageKey key) throws CryptoException {
        final String alias = preferenceStore.getString(key.name());
        return keyStoreAccess.getSecretKey(alias);
    }

    public EditableKeyProvider edit() {
        return new PreferenceSecureStorageEditor(this, keyStoreAccess, preferenceStore.edit());
    }

    public String getAuthenticationAlias() throws MissingKeyException {
        return preferenceStore.getString(StorageKey.AUTHENTICATION_KEY.name());
    }

    public PrivateKey getConfidentialityPrivateKey() throws CryptoException {
        KeyPair confidentialityKey = getConfidentialityKeyPair();
        return confidentialityKey.getPrivate();
    }

    @Override
    public SecretKey getFingerprintSecret() throws CryptoException {
        return loadSecretKey(StorageKey.FP_SECRET);
    }

    /**
     * The ciphertext and its length come from preferences; the salt, config and private key are
     * each looked up before KeyDecryptor runs. Any missing entry stops the call with an exception
     * before decryption starts.
     */
    @Override
    public byte[] getPasswordSecret(PinAuthenticator pin) throws app.crypto.CryptoException, CryptoException {
        byte[] encryptedSecret = preferenceStore.getBytes(StorageKey.PWD_SECRET.name());
        int keyLength = preferenceStore.getInt(StorageKey.PWD_SECRET_LENGTH.name());

        byte[] salt = getSalt();
        CryptoConfig config = getCryptoSpec();
        PrivateKey privateKey = getConfidentialityPrivateKey();
        return new KeyDecryptor(config).decryptData(privateKey, pin, salt, encryptedSecret, keyLength);
    }

    @Override
    public SecretKey derivePasswordHmacKey(PinAuthenticator pin) throws CryptoException {
        return loadSecretKey(StorageKey.COMBINED_SECRET);
    }

    @Override
    public KeyPair getConfidentialityKeyPair() throws CryptoException {
        final String alias = preferenceStore.getString(StorageKey.CONFIDENTIALITY_KEY.name());
        return keyStoreAccess.getKeyPair(alias);
    }

    @Override
    public AuthMethod getFingerprintModality() throws CryptoException {
        // valueOf throws IllegalArgumentException when the stored name is not an AuthMethod
        // constant.
        return AuthMethod.valueOf(preferenceStore.getString(StorageKey.FP_SECRET_MODALITY.name()));
    }

    @Override
    public Certificate getAuthenticationCertificate() throws CryptoException {
        String alias = getAuthenticationAlias();
        return keyStoreAccess.getCertificate(alias);
    }

    @Override
    public String getInstanceId() throws MissingKeyException {
        return preferenceStore.getString(StorageKey.INSTANCE_ID.name());
    }

    @Override
    public KeyManager[] getKeyManagers() throws CryptoException {
        String keyAlias = getAuthenticationAlias();
        KeyStore.Entry keyEntry = keyStoreAccess.getEntry(keyAlias);
        return new KeyManagerBuilder().getKeyManagers(keyEntry);
    }

    @Override
    public boolean hasFingerprintSecret() {
        try {
            return isFingerprintSecretStored();
        } catch (MissingKeyException e) {
            return false;
        }
    }

    @Override
    public boolean hasModality() {
        // Only the presence of the modality entry matters; the value is read and discarded, and a
        // missing entry gives false.
        try {
            //noinspection unused
            String unused = preferenceStore.getString(StorageKey.FP_SECRET_MODALITY.name());
            return true;
        } catch (MissingKeyException e) {
            return false;
        }
    }

    @Override
    public SecretKey getHmacKey(HmacAlgorithm alg) throws CryptoException {
        switch (alg) {
            case HMAC_SHA_256:
                return getHmacSha256Key();
            case HMAC_SHA_512:
                return getHmacSha512Key();
            default:
                throw new CryptoException(-7773, "Unsupported hmac algorithm requested");
        }
    }

    @Override
    public byte[] getSalt() throws MissingKeyException {
        return preferenceStore.getBytes(StorageKey.SALT.name());
    }

    @Override
    public CryptoConfig getCryptoSpec() {
        try {
            return readAlgorithmConfig();
        } catch (MissingKeyException | JSONException e) {
            throw new IllegalStateException("Crypto config not found in storage.");
        }
    }
}
