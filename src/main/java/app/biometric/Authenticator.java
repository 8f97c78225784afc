/*
 * Common contract for authenticators: each reports the AuthMethod it represents.
 */
package app.biometric;

import activation.model.AuthMethod;

public interface Authenticator {
    AuthMethod getType();
}
