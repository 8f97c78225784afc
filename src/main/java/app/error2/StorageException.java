package app.error2;

import activation.model.SdkException;

/**
 * A store (preferences or keystore) that could not be opened, read or written.
 */
public class StorageException extends SdkException {

    public StorageException(int errorCode, String message) {
        super(errorCode, message);
    }

    public StorageException(int errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }
}
