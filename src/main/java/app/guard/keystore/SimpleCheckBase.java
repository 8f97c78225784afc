/*
 * Reports a TimedResult computed by a subclass, without persisting any flag. applyResult sends the
 * result to reportTimed, flushes with level 3 when needsWarning() is true, and dispatches through
 * the ResponseSink when isAllowed() is true. Unlike the other two bases here, these steps are not
 * behind a string-equality gate.
 */
package app.guard.keystore;

import app.monitor.core.EventBatcher;
import app.monitor.core.ResponseSink;
import app.monitor.core.TimedResult;
import app.report.device.ReportCollector;
import app.security.StringDecoder;

public abstract class SimpleCheckBase extends EventBatcher {

    private static final String LOG_TAG = StringDecoder.decode("");
    private final ResponseSink reporter3;

    public SimpleCheckBase(ReportCollector collector, ResponseSink reporter) {
        super(collector);
        this.reporter3 = reporter;
    }

    /** Called after the subclass has computed its TimedResult. */
    public void applyResult(TimedResult b1) {
        reportTimed(StringDecoder.decode(""), b1);
        // The two conditions are checked independently, so one result can both flush and dispatch.
        if (b1.needsWarning()) {
            flushOnCondition(StringDecoder.decode(""), 3);
        }
        if (b1.isAllowed()) {
            reporter3.dispatch(3, StringDecoder.decode(""));
        }
    }

}
