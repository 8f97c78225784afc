/*
 * Authenticator for the PIN method; it keeps the PIN bytes inside a SecureBytes wrapper.
 */
package app.biometric;

import activation.model.AuthMethod;

public class PinAuthenticator implements Authenticator {

    private SecureBytes secureBytes;

    public PinAuthenticator(byte[] pinBytes) {
        secureBytes = new SecureBytes(pinBytes);
    }

    @Override
    public AuthMethod getType() {
        return AuthMethod.PIN;
    }

    /**
     * Returns what SecureBytes.getBytes gives back, which is a fresh copy, so callers cannot
     * change the stored PIN.
     */
    public byte[] getPinBytes() {
        return secureBytes.getBytes();
    }
}
