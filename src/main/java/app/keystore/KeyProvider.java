/*
 * Defines the read contract for an instance's keys and secrets, plus EditableKeyProvider for
 * writing them. Implementations in this code report absent material through CryptoException. The
 * nested HmacAlgorithm maps between its constants and the Java MAC algorithm names "HmacSHA256"
 * and "HmacSHA512".
 */
package app.keystore;

import android.content.Context;

import app.biometric.PinAuthenticator;
import app.crypto.CryptoConfig;
import app.crypto.CryptoOperationException;
import app.error2.CryptoException;

import activation.model.AuthMethod;

import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.Certificate;

import javax.crypto.SecretKey;
import javax.net.ssl.KeyManager;

public interface KeyProvider {
    /**
     * Returns the pair that stored secrets are encrypted with; the implementations shown throw
     * instead of returning null when it is absent.
     */
    KeyPair getConfidentialityKeyPair() throws CryptoException;
    SecretKey getFingerprintSecret() throws CryptoException;
    byte[] getPasswordSecret(PinAuthenticator password) throws CryptoOperationException, CryptoException;
    String getInstanceId() throws CryptoException;
    AuthMethod getFingerprintModality() throws CryptoException;

    KeyManager[] getKeyManagers() throws CryptoException;
    Certificate getAuthenticationCertificate() throws CryptoException;

    boolean hasFingerprintSecret() throws CryptoException;

    /**
     * In BaseKeyProvider this mixes the stored HMAC key with the PIN-unlocked password secret.
     */
    SecretKey derivePasswordHmacKey(PinAuthenticator password) throws CryptoException, CryptoOperationException;

    boolean hasModality();

    enum HmacAlgorithm {
        HMAC_SHA_256("HmacSHA256"),
        HMAC_SHA_512("HmacSHA512");

        private final String algorithmName;

        HmacAlgorithm(String name) {
            algorithmName = name;
        }

        public String getAlgorithmName() {
            return algorithmName;
        }

        /**
         * Inverse of getAlgorithmName. An unknown name throws AssertionError, and a null name
         * throws NullPointerException from the string switch.
         */
        public static HmacAlgorithm fromName(String name) {
            switch (name) {

                case "HmacSHA512":
                    return HMAC_SHA_512;
                case "HmacSHA256":
                    return HMAC_SHA_256;
                default:
                    throw new AssertionError("Unknown value for enum");
            }
        }
    }

    SecretKey getHmacKey(HmacAlgorithm algorithm) throws CryptoOperationException, CryptoException;
    byte[] getSalt() throws CryptoException;
    CryptoConfig getCryptoSpec();

    /**
     * Adds setters, storers, clear and delete methods, and commit. In KeyProviderImpl, writes are
     * staged and commit flushes user data and promotes temporary keys, so callers there write
     * first and commit last.
     */
    interface EditableKeyProvider extends KeyProvider {
        void setFingerprintSecret(SecretKey fingerprintSecret) throws CryptoException;

        void setLastPushToken(String lastPushToken);

        void setInstanceId(String instanceId);

        void clearSecrets() throws CryptoException;
        boolean deleteConfidentialityKeys() throws CryptoException;
        void clearCryptoSpec();
        void clearInstanceId();
        boolean deleteAuthenticationKeys() throws CryptoException;
        boolean deletePersistentConfidentialityKeys() throws CryptoException;
        void clearEncryptedSecret() throws CryptoException;

        void clearLastPushToken();
        void clearEncryptedPassword();
        KeyPair generateTemporaryKeyPair(Context context) throws CryptoException, CryptoOperationException;
        void clearFingerprintKeys();
        void storeCryptoSpec(CryptoConfig config);
        void setModality(AuthMethod method) throws CryptoException;
        void clearSalt();
        boolean deletePersistentAuthenticationKeys() throws CryptoException;
        KeyPair generatePersistentKeyPair(Context context) throws CryptoException, CryptoOperationException;
        void storeFingerprintSecret(byte[] fingerprintSecret, AuthMethod modality) throws CryptoException;
        void storeEncryptedPassword(byte[] secret, PinAuthenticator password, byte[] salt) throws CryptoOperationException, CryptoException;
        void storeEncryptedSecret(byte[] fingerprintSecret) throws CryptoException, CryptoOperationException;
        void clearFingerprintSecret() throws CryptoException;
        void setAuthenticationCertificate(Certificate certificate) throws CryptoException;
        void loadKeyStore(KeyStore keyStore) throws CryptoException;
        void commit() throws CryptoException;
    }
}
