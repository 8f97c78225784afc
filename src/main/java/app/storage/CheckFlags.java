package app.storage;

/**
 * Where each check keeps its result in the two status bytes that BitmaskStore saves; the positions
 * are those activation.model.SecurityStatus.ThreatType reads.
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
