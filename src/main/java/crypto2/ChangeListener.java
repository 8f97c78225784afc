package crypto2;

import app.error2.CryptoException;

/**
 * Listener notified after the contents of a key store change.
 */
public interface ChangeListener {
    /**
     * Called after a change is applied. Throwing does not undo the change.
     */
    void onChange() throws CryptoException;
}
