/*
 * SDK exception for key-storage and crypto failures, carrying a numeric error code and an optional
 * cause.
 */
package app.error2;

import activation.model.SdkException;

public class CryptoException extends SdkException {

    public CryptoException(int errorCode, String message) {
        super(errorCode, message);
    }

    public CryptoException(int errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }
}
