package app.error2;


/**
 * A store (preferences or keystore) that could not be opened, read or written.
 */
public class StorageException extends CryptoException {

    public StorageException(int errorCode, String message) {
        super(errorCode, message);
    }

    public StorageException(int errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }

    /** A store's CryptoException as the StorageException its callers declare (itself when it already is one). */
    public static StorageException of(CryptoException e) {
        return e instanceof StorageException ? (StorageException) e : new StorageException(e.getErrorCode(), e.getMessage(), e);
    }
}
