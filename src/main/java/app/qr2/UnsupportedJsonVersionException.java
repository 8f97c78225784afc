/*
 * Unchecked exception that carries only a message, no cause.
 */
package app.qr2;

public class UnsupportedJsonVersionException extends RuntimeException {
    public UnsupportedJsonVersionException(String message) {
        super(message);
    }
}
