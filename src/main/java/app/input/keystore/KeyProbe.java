/*
 * One yes-or-no support check that may fail with ApiErrorException.
 */
package app.input.keystore;

import app.error3.ApiErrorException;

public interface KeyProbe {
    boolean check() throws ApiErrorException;
}
