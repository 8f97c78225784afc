/*
 * Checked SDK exception carrying a numeric error code; the two-argument constructor passes a null
 * cause.
 */
package app.error;

import activation.model.SdkException;

public class ApiException extends SdkException {
    public ApiException(int errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }

    public ApiException(int errorCode, String message) {
        this(errorCode, message, null);
    }
}
