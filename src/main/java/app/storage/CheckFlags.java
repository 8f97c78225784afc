package app.storage;

/**
 * Positions of the device-check results in the two-byte mask that BitmaskStore keeps.
 */
public final class CheckFlags {

    public enum PreferenceKeys {
        ALLOWED(0, 0),
        ROOT_FLAG(0, 1),
        HOOK_SCAN_ALLOWED(0, 2),
        DEVICE_FLAG(0, 3),
        SECURE_KEY_SUPPORT(0, 4),
        LOCK_REQUIRED(0, 5),
        SECURE_REQUIRED(0, 6),
        WARNING(0, 7),
        HIDDEN(1, 0);

        public final int byteIndex;
        public final int bitIndex;

        PreferenceKeys(int byteIndex, int bitIndex) {
            this.byteIndex = byteIndex;
            this.bitIndex = bitIndex;
        }
    }
}
