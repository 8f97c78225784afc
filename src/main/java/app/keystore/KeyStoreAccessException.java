package app.keystore;

import app.error2.CryptoException;

/**
 * The keystore or a key in it could not be reached (code -7772).
 */
public class KeyStoreAccessException extends CryptoException {

    public KeyStoreAccessException(int errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }
}
