/*
 * Exception that passes a status, message and cause straight to SdkException.
 */
package app.error4;

import activation.model.SdkException;

public class WrappedError extends SdkException {
    public WrappedError(int status, String message, Throwable cause) {
        super(status, message, cause);
    }
}
