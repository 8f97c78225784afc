/*
 * Declares the create, fetch, validity-check and delete operations of a keystore-backed key, plus
 * a variant that also reports whether the key is usable.
 */
package app.crypto.keystore;

import app.error3.ApiErrorException;

import java.security.Key;

public interface KeyOperations {
    void deleteKey() throws ApiErrorException;

    void createKey() throws ApiErrorException;

    Key getKey() throws ApiErrorException;

    boolean isKeyValid() throws ApiErrorException;

    interface VerifiableKeyOperations extends KeyOperations {
        boolean isUsable() throws ApiErrorException;
    }
}
