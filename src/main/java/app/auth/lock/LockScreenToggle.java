/*
 * Persists two boolean flags in the bitmask store and sends a level-1 message through the response
 * sink for one value of each. setEnabled writes LOCK_REQUIRED and logs only when its argument is
 * true. setDisabled writes SECURE_REQUIRED and logs only when its argument is false. Both return
 * their argument, so subclasses can return the call directly.
 */
package app.auth.lock;

import app.monitor.core.ResponseSink;
import app.security.StringDecoder;
import app.storage.BitmaskStore;
import app.storage.CheckFlags;

public class LockScreenToggle {

    private static final String lockTag = StringDecoder.decode("");
    private static final String secureTag = StringDecoder.decode("");

    private final BitmaskStore prefs;
    private final ResponseSink logger;

    public LockScreenToggle(BitmaskStore prefs, ResponseSink logger) {
        this.prefs = prefs;
        this.logger = logger;
    }

    private void saveLockRequired(boolean required) {
        prefs.setFlag(CheckFlags.PreferenceKeys.LOCK_REQUIRED, required);
    }

    private void saveSecureRequired(boolean required) {
        prefs.setFlag(CheckFlags.PreferenceKeys.SECURE_REQUIRED, required);
    }

    public boolean setEnabled(boolean enabled) {
        saveLockRequired(enabled);

        if (enabled) {
            logger.dispatch(1,
                    StringDecoder.decode(""));
        }
        return enabled;
    }

    /**
     * The logging condition is the reverse of setEnabled's: here the message is sent when the
     * argument is false.
     */
    public boolean setDisabled(boolean disabled) {
        saveSecureRequired(disabled);

        if (!disabled) {
            logger.dispatch(1,
                    StringDecoder.decode(""));
        }
        return disabled;
    }
}
