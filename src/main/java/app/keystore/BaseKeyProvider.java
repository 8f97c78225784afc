/*
 * Gives read access to an instance's key material: the persistent confidentiality key pair, the
 * authentication certificate and key managers, a fingerprint key store, and user data holding
 * encrypted secrets, salt, modality and crypto settings. Stored secrets are encrypted with the
 * confidentiality key pair. So loadSecretKey and getPasswordSecret first fetch its private key,
 * then decrypt with a KeyDecryptor built from getCryptoSpec. Getters that check for absence turn
 * it into a MissingKeyException through notFoundError instead of returning null.
 */
package app.keystore;

import activation.model.AuthMethod;
import activation.model.StorageMode;

import app.crypto.CryptoConfigFactory;
import app.crypto.CryptoConfig;
import app.crypto.CryptoOperationException;
import app.error2.ClientKeysStorage;
import app.error2.CryptoException;
import app.error2.MissingKeyException;
import app.biometric.PinAuthenticator;
import app.prefs.UserDataReader;

import crypto2.KeyDecryptor;

import keystore2.KeyStorage;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.cert.Certificate;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManager;

public class BaseKeyProvider implements KeyProvider {
    private final UserDataReader passwordData;

    private final ClientKeysStorage confidentialityKeys;
    private final ClientKeysStorage authenticationKeys;
    private final KeyStorage fingerprintAuth;

    public BaseKeyProvider(UserDataReader passwordData, ClientKeysStorage confidentialityKeys, ClientKeysStorage authenticationKeys, KeyStorage fingerprintAuth) {
        this.passwordData = passwordData;
        this.confidentialityKeys = confidentialityKeys;
        this.authenticationKeys = authenticationKeys;
        this.fingerprintAuth = fingerprintAuth;
    }

    /**
     * Decrypts the stored encrypted secret with the confidentiality private key and wraps the
     * result as a raw key. A null array or a stored length of zero counts as absent.
     */
    private SecretKey loadSecretKey() throws CryptoOperationException, CryptoException {
        byte[] secretBytes = passwordData.getEncSecret();
        int secretLength = passwordData.getSecretLength();

        if (secretBytes == null || secretLength == 0) {
            throw notFoundError("Key secret data");
        }

        byte[] decryptedSecret = new KeyDecryptor(getCryptoSpec())
                .decryptRaw(getPrivateKey(), secretBytes);
        return new SecretKeySpec(decryptedSecret, "RAW");
    }

    private CryptoException notFoundError(String name) {
        return new MissingKeyException(name + " not found in storage");
    }

    /**
     * Package-private so a subclass can change where the certificate is read from; here it is the
     * persistent slot of the authentication storage.
     */
    Certificate getCertificate() throws CryptoException {
        return authenticationKeys.getCertificate(StorageMode.Persistent);
    }

    public PrivateKey getPrivateKey() throws CryptoException {
        return getConfidentialityKeyPair().getPrivate();
    }

    /**
     * Throws the same not-found error whether the store itself is absent or it holds no key under
     * "FP_SECRET".
     */
    @Override
    public SecretKey getFingerprintSecret() throws CryptoException {
        if (fingerprintAuth == null) {
            throw notFoundError("Key for fingerprint authentication");
        }
        SecretKey key = fingerprintAuth.getKey("FP_SECRET");
        if (key == null) {
            throw notFoundError("Key for fingerprint authentication");
        }
        return key;
    }

    /**
     * Needs the salt, the second encrypted secret and a non-zero length. The decryptor gets these
     * together with the PIN and the confidentiality private key, and returns the plain password
     * secret.
     */
    @Override
    public byte[] getPasswordSecret(PinAuthenticator password) throws CryptoOperationException, CryptoException {
        byte[] salt = passwordData.getSalt();
        byte[] encSecret2 = passwordData.getEncSecret2();
        int secretLength = passwordData.getSecret2Length();

        if (salt == null || encSecret2 == null || secretLength == 0) {
            throw notFoundError("Pwd secret data");
        }

        CryptoConfig config = getCryptoSpec();
        KeyDecryptor decryptor = new KeyDecryptor(config);
        return decryptor.decryptData(getPrivateKey(), password, salt, encSecret2, secretLength);
    }

    /**
     * Combines two stored secrets: the raw key from getHmacKey and the password secret unlocked by
     * the PIN. Both the first encrypted secret and the full password data must therefore be
     * present.
     */
    @Override
    public SecretKey derivePasswordHmacKey(PinAuthenticator password) throws CryptoException, CryptoOperationException {
        SecretKey rawHmacKey = getHmacKey(HmacAlgorithm.HMAC_SHA_256);
        byte[] pinKeyWithSalt = getPasswordSecret(password);

        CryptoConfig config = getCryptoSpec();
        KeyDecryptor decryptor = new KeyDecryptor(config);

        return decryptor.createSecretKey(pinKeyWithSalt, rawHmacKey.getEncoded(), true);
    }

    @Override
    public KeyPair getConfidentialityKeyPair() throws CryptoException {
        KeyPair keyPair = confidentialityKeys.getKeyPair(StorageMode.Persistent);
        if (keyPair == null) {
            throw notFoundError("Confidentiality keys");
        }
        return keyPair;
    }

    /**
     * A stored string that is not the name of an AuthMethod constant makes valueOf throw
     * IllegalArgumentException rather than MissingKeyException.
     */
    @Override
    public AuthMethod getFingerprintModality() throws CryptoException {
        String modality = passwordData.getModality();
        if (modality == null) {
            throw notFoundError("FP secret modality");
        }
        return AuthMethod.valueOf(modality);
    }

    @Override
    public Certificate getAuthenticationCertificate() throws CryptoException {
        Certificate cert = getCertificate();
        if (cert == null) {
            throw notFoundError("Authentication certificate");
        }
        return cert;
    }

    @Override
    public String getInstanceId() throws CryptoException {
        String instanceId = passwordData.getInstanceId();
        if (instanceId == null) {
            throw notFoundError("Instance id");
        }
        return instanceId;
    }

    @Override
    public KeyManager[] getKeyManagers() throws CryptoException {
        return authenticationKeys.getKeyManagers();
    }

    /**
     * Only checks for presence, so it returns false instead of throwing when there is no
     * fingerprint store.
     */
    @Override
    public boolean hasFingerprintSecret() throws CryptoException {
        return fingerprintAuth != null && fingerprintAuth.containsKey("FP_SECRET");
    }

    @Override
    public boolean hasModality() {
        return passwordData.getModality() != null;
    }

    @Override
    public SecretKey getHmacKey(HmacAlgorithm algorithm) throws CryptoOperationException, CryptoException {
        return loadSecretKey();
    }

    @Override
    public byte[] getSalt() throws CryptoException {
        byte[] salt = passwordData.getSalt();
        if (salt == null) {
            throw notFoundError("Salt");
        }
        return salt;
    }

    @Override
    public CryptoConfig getCryptoSpec() {
        return CryptoConfigFactory.getConfig(passwordData);
    }
}
