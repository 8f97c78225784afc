package app.storage;

/**
 * Positions of the device-check results in the two-byte mask that BitmaskStore keeps, as SecurityStatus reads
 * them (byte 0: root, debug, emulator, official store, unknown sources, APK signature, hooks, hardware keystore;
 * byte 1: device lock, device lock change).
 */
public final class CheckFlags {

    public enum PreferenceKeys {
        ROOT_FLAG(0, 0),
        DEVICE_FLAG(0, 2),
        ALLOWED(0, 3),
        WARNING(0, 4),
        HIDDEN(0, 5),
        HOOK_SCAN_ALLOWED(0, 6),
        SECURE_KEY_SUPPORT(0, 7),
        SECURE_REQUIRED(1, 0),
        LOCK_REQUIRED(1, 1);

        public final int byteIndex;
        public final int bitIndex;

        PreferenceKeys(int byteIndex, int bitIndex) {
            this.byteIndex = byteIndex;
            this.bitIndex = bitIndex;
        }
    }
}
