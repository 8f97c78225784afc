/*
 * Authenticator with no secret of its own; it always reports the NO_PIN method.
 */
package app.biometric;

import activation.model.AuthMethod;

public class NoPinAuthenticator implements Authenticator {

    static {
        new NoPinAuthenticator();
    }

    @Override
    public AuthMethod getType() {
        return AuthMethod.NO_PIN;
    }
}
