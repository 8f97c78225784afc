/*
 * Keeps stored lock flags in step with the device's screen-lock state and the health of a keystore
 * key. authenticate first asks the keyguard whether the device is secured and, if not, clears the
 * lock flag. Otherwise it probes the key; when the probe reports code -7779, it deletes and
 * recreates the key before storing the flag. checkKeyInvalid only stores the secured state through
 * setDisabled. Key errors other than invalidation are swallowed in authenticate and
 * createKeyIfAbsent, so callers get a boolean instead of an exception.
 */
package app.auth.lock;

import app.crypto.keystore.KeyOperations;
import app.error3.ApiErrorException;
import app.monitor.core.ResponseSink;
import app.storage.BitmaskStore;

public final class AuthStateController extends LockScreenToggle {

    private final KeyguardChecker keyguard;

    public AuthStateController(KeyguardChecker keyguard, BitmaskStore prefs, ResponseSink logger) {
        super(prefs, logger);
        this.keyguard = keyguard;
    }

    /**
     * A successful getKey means the key is healthy. Only error code -7779 counts as invalidation,
     * and any other ApiErrorException is rethrown to the caller.
     */
    private boolean isKeyInvalidated(KeyOperations keyOps) throws ApiErrorException {
        try {
            keyOps.getKey();
            return false;
        } catch (ApiErrorException ex) {
            int KEY_INVALIDATED_ERROR_CODE = -7779;
            if (ex.getCode() == KEY_INVALIDATED_ERROR_CODE) {
                return true;
            }
            throw ex;
        }
    }

    private boolean isKeyPresent(KeyOperations keyOps) throws ApiErrorException {
        return keyOps.isKeyValid();
    }

    /**
     * An existing key is deleted first so that createKeyIfAbsent sees it as absent and makes a new
     * one. If no key is present, one is simply created.
     */
    private void recreateKey(KeyOperations keyOps) throws ApiErrorException {
        boolean isKeyPresent;
        isKeyPresent = isKeyPresent(keyOps);

        if (isKeyPresent) {
            keyOps.deleteKey();
        }

        createKeyIfAbsent(keyOps);
    }

    /**
     * No key is examined here: the device-secured result is written to the secure-required flag
     * and returned.
     */
    public boolean checkKeyInvalid() {
        return setDisabled(this.keyguard.isDeviceSecured());
    }

    public boolean authenticate(KeyOperations keyOps) {
        boolean isDeviceSecured = this.keyguard.isDeviceSecured();
        if (!isDeviceSecured) {
            return setEnabled(false);
        }

        boolean isKeyInvalidated = false;
        try {
            isKeyInvalidated = isKeyInvalidated(keyOps);
            if (isKeyInvalidated) {
                recreateKey(keyOps);
            }
        } catch (ApiErrorException e) {
        }
        // The flag records whether the key was found invalidated, not whether recreation
        // succeeded. An error during the probe leaves it false, so the lock flag is cleared.
        return setEnabled(isKeyInvalidated);
    }

    public void createKeyIfAbsent(KeyOperations keyOps) {
        try {
            if (isKeyPresent(keyOps)) {
                return;
            }
            keyOps.createKey();
        } catch (ApiErrorException ex) {
        }
    }
}
