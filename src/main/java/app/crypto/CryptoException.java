package app.crypto;

/**
 * Exception class which is used to encapsulate exceptions from crypto module.
 */
public class CryptoException extends CryptoOperationException {

    /**
     * Creates the exception.
     *
     * @param errorCode the error code
     * @param message   description of error
     */
    public CryptoException(final int errorCode, final String message) {
        // The error code is passed unchanged to SdkException. This package uses negative codes,
        // for example -8881 when certificate bytes are not X.509.
        super(errorCode, message);
    }


    /**
     * Creates the exception.
     *
     * @param errorCode the error code
     * @param message   description of error
     * @param cause     the cause
     */
    public CryptoException(final int errorCode, final String message, final Throwable cause) {
        super(errorCode, message, cause);
    }
}
