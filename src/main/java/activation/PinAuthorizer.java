package activation;

import android.content.Context;

import app.biometric.PinAuthenticator;
import app.crypto.CryptoConfig;
import app.crypto.CryptoOperationException;
import app.crypto3.SecretKeys;
import app.error.ApiException;
import app.error2.CryptoException;
import app.keystore.KeyProvider;
import crypto2.KeyDecryptor;

import java.security.KeyPair;

/**
 * Changes the PIN in two calls on one TransactionSession: first verifyPinChallenge() with the old
 * PIN, then authorizeWithPin() with the new one.
 */
public class PinAuthorizer {

    private final Context context;
    private final TransactionSession session;

    public PinAuthorizer(Context context, TransactionSession controller) {
        this.context = context;
        this.session = controller;
    }

    /**
     * Unlike activation, there is no first-time "confirm" path. The second algorithm gives
     * "setPin"; anything else gives "authorize".
     */
    private String chooseAuthorizationAction(CryptoConfig spec) {
        return spec.isSecondAlg() ?
                "setPin" :
                "authorize";
    }

    /**
     * Generates a temporary key pair.
     */
    private KeyPair getKeyPair() throws CryptoOperationException, CryptoException {
        return session.getStorageAccess().generateTemporaryKeyPair(context);
    }

    /**
     * Stores authentication data onto device.
     *
     * @param newPin pin to store.
     * @param data   session keys for PIN creation.
     */
    private void applyNewSecret(PinAuthenticator newPin, SecretKeys data) throws CryptoException, CryptoOperationException {
        // The password is protected with the salt already in storage. The fingerprint secret is
        // derived from the same MAC and encryption keys.
        KeyProvider.EditableKeyProvider storage = session.getStorageAccess();

        // store session keys
        storage.storeEncryptedSecret(data.getEncryptionKey());

        // signed pin used for key requests
        storage.storeEncryptedPassword(data.getMacKey(), newPin, storage.getSalt());

        // create ciphering keys for fingerprint swipe
        storage.setFingerprintSecret(
                new KeyDecryptor(storage.getCryptoSpec())
                        .createSecretKey(data.getMacKey(), data.getEncryptionKey(), true)
        );
    }

    private void authorizeTransaction(PinAuthenticator newPin) throws CryptoException, ApiException, CryptoOperationException {
        CryptoConfig spec = session.getStorageAccess().getCryptoSpec();

        session.activate(newPin, chooseAuthorizationAction(spec));
    }

    private void verifyPinStep(PinAuthenticator oldPin) throws CryptoException, ApiException, CryptoOperationException {
        // The session is reset before enrolling, so no earlier transaction state is reused.
        session.reset();
        session.enroll(oldPin, "verifyPin", getKeyPair(), null);
    }

    private void signChallenge(PinAuthenticator newPin) throws CryptoOperationException, CryptoException {
        SecretKeys data = session.getCipher();

        applyNewSecret(newPin, data);
        data.wipe();
    }

    /**
     * Verifies the previous PIN.
     *
     * @param pinData is a previous PIN.
     */
    public void verifyPinChallenge(PinAuthenticator pinData) throws ApiException, CryptoException, CryptoOperationException {
        verifyPinStep(pinData);
    }

    /**
     * Stores the new PIN secrets and authorizes with the new PIN.
     *
     * @param newPinData is the new PIN.
     */
    public void authorizeWithPin(PinAuthenticator newPinData) throws CryptoException, ApiException, CryptoOperationException {
        // The new secrets are stored locally before the server authorization. The cipher data
        // comes from the session enrolled by verifyPinChallenge().
        signChallenge(newPinData);
        authorizeTransaction(newPinData);
    }
}
