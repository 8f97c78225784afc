/*
 * Mutable holder exposing a single public TrustListUpdater field.
 */
package app.security.crypto;

import app.security.setup.TrustListUpdater;

public final class ResponseHolder {
    public TrustListUpdater payload;
}
