/*
 * Stores the hook-scan verdict as a flag, reports the timed result, and then starts follow-up
 * actions that depend on that result.
 */
package app.hook.scan;

import app.monitor.core.EventBatcher;
import app.monitor.core.ResponseSink;
import app.monitor.core.TimedResult;
import app.report.device.ReportCollector;
import app.security.StringDecoder;
import app.storage.BitmaskStore;
import app.storage.CheckFlags;

public abstract class BaseChecker extends EventBatcher {

    private static final String logTag = StringDecoder.decode("");
    private final BitmaskStore reportSink;
    private final ResponseSink logger;

    public BaseChecker(ReportCollector r, BitmaskStore l, ResponseSink v) {
        super(r);
        reportSink = l;
        logger = v;
    }

    /**
     * The flag is stored before the result is reported; the warning flush and the allowed
     * dispatch, both with code 3, are independent checks, so both, one or neither can run.
     */
    public void applyResult(TimedResult reportable) {
        storeFlag(reportable.isAllowed());

        reportTimed(StringDecoder.decode(""), reportable);

        if (reportable.needsWarning()) {
            flushIfChanged(StringDecoder.decode(""), 3);
        }

        if (reportable.isAllowed()) {
            logger.dispatch(3, StringDecoder.decode(""));
        }
    }

    private void storeFlag(boolean t) {
        reportSink.setFlag(CheckFlags.PreferenceKeys.HOOK_SCAN_ALLOWED, t);
    }
}
