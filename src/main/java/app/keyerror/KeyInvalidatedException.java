package app.keyerror;

import app.error2.CryptoException;

/**
 * A keystore key that can no longer be used, e.g. after the enrolled fingerprints changed (code -7779).
 */
public class KeyInvalidatedException extends CryptoException {

    public KeyInvalidatedException(int errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }
}
