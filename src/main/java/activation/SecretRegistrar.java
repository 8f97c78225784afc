/*
 * Registers, checks and removes a per-method secret for an account through a TransactionSession.
 * registerSecret resets the session and enrolls with the current PIN and the confidentiality key
 * pair. It then takes the decrypted keys from the session, stores their IV under the chosen method
 * and authorizes once with a key built from that IV. deleteSecret and setAuthenticationMethod
 * change storage and commit at once.
 */
package activation;

import activation.model.AuthMethod;
import app.biometric.FingerprintAuthenticator;
import app.biometric.PinAuthenticator;
import app.crypto.CryptoOperationException;
import app.crypto3.SecretKeys;
import app.error.ApiException;
import app.error2.CryptoException;
import app.keystore.KeyProvider;

import java.security.KeyPair;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class SecretRegistrar {

    private final TransactionSession session;

    public SecretRegistrar(TransactionSession controller) {
        this.session = controller;
    }

    private SecretKey createSecretKey(SecretKeys params, AuthMethod authMethod) throws CryptoException {
        byte[] iv = params.getIv();

        session.getStorageAccess().storeFingerprintSecret(iv, authMethod);
        SecretKey key = session.getStorageAccess().getFingerprintSecret();
        // The returned key uses the IV bytes as key material; the stored secret supplies only the
        // algorithm name.
        return new SecretKeySpec(iv, key.getAlgorithm());
    }

    private void authorizeWithKey(SecretKey key) throws CryptoException, CryptoOperationException, ApiException {
        FingerprintAuthenticator authenticator = FingerprintAuthenticator.create(key);
        session.activate(authenticator, "authorize");
    }

    /**
     * Registration step that enrolls the secret registration session.
     *
     * @param pinData is PIN required for authorization.
     */
    private void registerSecretStep(PinAuthenticator pinData, AuthMethod authMethod) throws CryptoException, ApiException, CryptoOperationException {
        // The session is reset before each enrollment.
        session.reset();
        final KeyPair keyPair = getRegistrationKeyPair();
        session.enroll(pinData, "registerSecret", keyPair, authMethod);
    }

    private SecretKey generateSecret(AuthMethod authMethod) throws CryptoOperationException, CryptoException {
        // create fingerprint secret
        SecretKeys data = session.getCipher();
        SecretKey keySpec = createSecretKey(data, authMethod);

        // The decrypted keys are wiped once the IV has been stored and copied into the returned
        // key.
        data.wipe();

        return keySpec;
    }

    private KeyPair getRegistrationKeyPair() throws CryptoException {
        return session.getStorageAccess().getConfidentialityKeyPair();
    }

    public void deleteSecret() throws CryptoException {
        KeyProvider.EditableKeyProvider storage = session.getStorageAccess();
        storage.clearFingerprintSecret();
        // Commits at once, so the removal does not wait for any other storage write.
        storage.commit();
    }

    public void setAuthenticationMethod(AuthMethod authMethod) throws CryptoException {
        KeyProvider.EditableKeyProvider storage = session.getStorageAccess();
        storage.setModality(authMethod);
        storage.commit();
    }

    /**
     * Registers the secret for the given authentication method.
     * User authenticates with the current PIN, then the new secret
     * is stored and used for authorization.
     */
    public void registerSecret(AuthMethod authMethod, PinAuthenticator pinData) throws CryptoException, ApiException, CryptoOperationException {
        registerSecretStep(pinData, authMethod);

        SecretKey cloneKey = generateSecret(authMethod);

        // authorize with the new secret
        authorizeWithKey(cloneKey);
    }

    public boolean hasSecret() throws CryptoException {
        return session.getCredentials().hasFingerprintSecret();
    }
}
