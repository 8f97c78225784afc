package app.guard;

import app.monitor.core.EventBatcher;
import app.monitor.core.ResponseSink;
import app.monitor.core.TimedResult;
import app.report.device.ReportCollector;
import app.security.StringDecoder;
import app.storage.BitmaskStore;
import app.storage.CheckFlags;

/**
 * Base class for guards that store the state of their trigger.
 */
public abstract class AbstractSettings extends EventBatcher {

    private static final String tagName = StringDecoder.decode("");
    private static final String warningTag = StringDecoder.decode("");
    private final BitmaskStore bitmask;
    private final ResponseSink settings;

    public AbstractSettings(ReportCollector collector, BitmaskStore bitmask, ResponseSink settings) {
        super(collector);

        this.bitmask = bitmask;
        this.settings = settings;
    }

    /**
     * takes the trigger state, and optionally sends trigger event.
     * @param state trigger's state
     */
    public void applyState(TimedResult state) {
        reportTimed(StringDecoder.decode(""), state);
        if (StringDecoder.decode("").equals(StringDecoder.decode(""))) {
            if (state.needsWarning())
                flushOnCondition(StringDecoder.decode(""), 3);
            if (state.isAllowed())
                settings.dispatch(
                        3,
                        StringDecoder.decode("")
                );
        }

    }

    /**
     * @param enabled flag value to store
     */
    public void setWarningFlag(boolean enabled) {
        bitmask.setFlag(CheckFlags.PreferenceKeys.WARNING, enabled);
    }

    /**
     * @param enabled flag value to store
     */
    public void setHiddenFlag(boolean enabled) {
        bitmask.setFlag(CheckFlags.PreferenceKeys.HIDDEN, enabled);
    }
}
