/*
 * A CryptoException with the fixed code -7778, used when no client key is available.
 */
package app.error2;

public class MissingKeyException extends CryptoException {

    public MissingKeyException(String message) {
        super(-7778, message);
    }
}
