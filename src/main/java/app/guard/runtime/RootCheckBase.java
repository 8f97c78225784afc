/*
 * Turns a finished root or debug TimedResult into a stored flag and reports. applyResult stores
 * needsWarning() under ROOT_FLAG, reports the result through reportTimed, and then, only if two
 * decoded strings are equal, flushes and dispatches. logEvent gives subclasses one call that
 * records an event with a fixed second value.
 */
package app.guard.runtime;

import app.monitor.core.EventBatcher;
import app.monitor.core.ResponseSink;
import app.monitor.core.TimedResult;
import app.report.device.ReportCollector;
import app.security.StringDecoder;
import app.storage.BitmaskStore;
import app.storage.CheckFlags;

public abstract class RootCheckBase extends EventBatcher {

    private static final String LOG_TAG = StringDecoder.decode("");
    private final BitmaskStore settings;
    private final ResponseSink reporter2;

    public RootCheckBase(ReportCollector collector,
                                       BitmaskStore settings,
                                       ResponseSink reporter) {
        super(collector);
        this.settings = settings;
        this.reporter2 = reporter;
    }

    /** Called by subclasses after their specific root/debug detection logic. */
    public void applyResult(TimedResult b1) {
        // The stored flag is needsWarning, not isAllowed as in ProtectedCheckBase.
        storeFlag(b1.needsWarning());
        reportTimed(StringDecoder.decode(""), b1);
        // The flush and the dispatch happen only when the two decoded strings are equal.
        if (StringDecoder.decode("").equals(StringDecoder.decode(""))) {
            if (b1.needsWarning()) {
                flushOnCondition(StringDecoder.decode(""), 3);
            }
            if (b1.isAllowed()) {
                reporter2.dispatch(3, StringDecoder.decode(""));
            }
        }
    }

    /** Records the given event. */
    public void logEvent(String event) {
        // Every event logged here gets the same decoded second argument, so callers supply only
        // the first.
        super.addStringEvent(event, StringDecoder.decode(""));
    }

    private void storeFlag(boolean b1) {
        settings.setFlag(CheckFlags.PreferenceKeys.ROOT_FLAG, b1);
    }
}
