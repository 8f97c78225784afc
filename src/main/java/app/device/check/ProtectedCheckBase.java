/*
 * Turns a finished TimedResult into a stored flag and reports for device-integrity checks.
 * applyResult persists isAllowed() into the DEVICE_FLAG preference, then reports the result
 * through the inherited reportTimed. Further reporting happens only under a gate on two decoded
 * strings. Subclasses are expected to build the result themselves and then call applyResult once.
 */
package app.device.check;

import app.monitor.core.EventBatcher;
import app.monitor.core.ResponseSink;
import app.monitor.core.TimedResult;
import app.report.device.ReportCollector;
import app.security.StringDecoder;
import app.storage.BitmaskStore;
import app.storage.CheckFlags;

public abstract class ProtectedCheckBase extends EventBatcher {

    private static final String LOG_TAG = StringDecoder.decode("");
    private final BitmaskStore settings;
    private final ResponseSink reporter4;
    private static final String PREF_TAG = StringDecoder.decode("");

    public ProtectedCheckBase(ReportCollector collector,
                                       BitmaskStore settings,
                                       ResponseSink reporter) {
        super(collector);
        this.settings = settings;
        this.reporter4 = reporter;
    }

    /** Called by subclasses after their detection. */
    public void applyResult(TimedResult b1) {
        // Persisting isAllowed here differs from RootCheckBase, which persists needsWarning, so
        // the two stored flags have opposite senses for the same result.
        storeFlag(b1.isAllowed());
        reportTimed(StringDecoder.decode(""), b1);

        // Both the flush and the dispatch below run only when the two decoded strings are equal.
        // When they differ, only the flag and the timed report take effect.
        if (StringDecoder.decode("").equals(StringDecoder.decode(""))) {
            if (b1.needsWarning()) {
                flushOnCondition(StringDecoder.decode(""), 3);
            }
            if (b1.isAllowed()) {
                reporter4.dispatch(3, StringDecoder.decode(""));
            }
        }
    }

    /**
     * Writes to the single DEVICE_FLAG key, so each call overwrites the previous check's outcome.
     */
    private void storeFlag(boolean b1) {
        settings.setFlag(CheckFlags.PreferenceKeys.DEVICE_FLAG, b1);
    }
}
