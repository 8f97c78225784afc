/*
 * CryptoException with the fixed error code -9001, wrapping a message and a cause.
 */
package app.error;

import app.error2.CryptoException;

public class ConnectivityException extends CryptoException {
    public ConnectivityException(String message, Throwable cause) {
        super(-9001, message, cause);
    }
}
