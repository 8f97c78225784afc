/*
 * Checked exception that wraps the underlying failure as its cause.
 */
package network.encryption;

public class JweException extends Exception {
    public JweException(Exception e) {
        super(e);
    }
}
