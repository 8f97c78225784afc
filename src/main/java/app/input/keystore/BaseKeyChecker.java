/*
 * Saves the outcome of a secure-key support check as a flag in a BitmaskStore and sends a report
 * to a ResponseSink when the outcome is negative.
 */
package app.input.keystore;

import app.monitor.core.ResponseSink;
import app.security.StringDecoder;
import app.storage.BitmaskStore;
import app.storage.CheckFlags;

public class BaseKeyChecker {
    private static final String encodedKey = StringDecoder.decode("");

    private final BitmaskStore preferences;
    private final ResponseSink errorLogger;

    public BaseKeyChecker(BitmaskStore preferences, ResponseSink errorLogger) {
        this.preferences = preferences;
        this.errorLogger = errorLogger;
    }

    private void savePreference(boolean preferenceValue) {
        preferences.setFlag(CheckFlags.PreferenceKeys.SECURE_KEY_SUPPORT, preferenceValue);
    }

    /**
     * The flag is saved for true and false alike before the same value is returned; only false
     * dispatches a report, with code 0.
     */
    public boolean reportResult(boolean result) {
        savePreference(result);
        if (!result) {
            errorLogger.dispatch(0, StringDecoder.decode(""));
        }

        return result;
    }
}
