package app.crypto;

import activation.model.SdkException;

/**
 * A crypto operation that failed; CryptoException is the kind this package throws.
 */
public class CryptoOperationException extends SdkException {

    public CryptoOperationException(final int errorCode, final String message) {
        super(errorCode, message);
    }

    public CryptoOperationException(final int errorCode, final String message, final Throwable cause) {
        super(errorCode, message, cause);
    }
}
