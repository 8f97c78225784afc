package app.biometric;

import java.util.Arrays;

// Keeps its own copy of the given bytes (e.g. a PIN) and hands out copies on read
class SecureBytes {
    private final byte[] bytes;

    SecureBytes(byte[] array) {
        // Copy so later changes to the caller's array never reach this one.
        bytes = Arrays.copyOf(array, array.length);
    }

    public byte[] getBytes() {
        return Arrays.copyOf(bytes, bytes.length);
    }
}
