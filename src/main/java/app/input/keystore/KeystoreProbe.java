/*
 * Checks key support by creating a key when isKeyValid reports none, then asking whether the key
 * is usable; any ApiErrorException propagates to the caller.
 */
package app.input.keystore;

import app.crypto.keystore.KeyOperations;
import app.error3.ApiErrorException;

public class KeystoreProbe implements KeyProbe {
    private final KeyOperations.VerifiableKeyOperations keyOperations;

    public KeystoreProbe(KeyOperations.VerifiableKeyOperations keyOperations) {
        this.keyOperations = keyOperations;
    }

    @Override
    public boolean check() throws ApiErrorException {
        if (!keyOperations.isKeyValid()) {
            keyOperations.createKey();
        }

        return keyOperations.isUsable();
    }
}
