package app.guard;

import app.monitor.core.EventBatcher;
import app.monitor.core.ResponseSink;
import app.report.device.ReportCollector;
import app.security.StringDecoder;
import app.storage.BitmaskStore;
import app.storage.CheckFlags;

/**
 * Base class for guards that store the state of their trigger.
 */
public abstract class BaseGuard extends EventBatcher {

    private static final String tagName = StringDecoder.decode("");
    private final BitmaskStore bitmask;
    private final ResponseSink settings;

    public BaseGuard(ReportCollector collector, BitmaskStore bitmask, ResponseSink settings) {
        super(collector);

        this.bitmask = bitmask;
        this.settings = settings;
    }

    /**
     * takes the trigger state, and optionally sends trigger event.
     * @param enabled trigger's state
     */
    public void setEnabledFlag(boolean enabled) {
        if (StringDecoder.decode("").equals(StringDecoder.decode(""))) {
            if (enabled)
                settings.dispatch(
                        1,
                        StringDecoder.decode("")
                );
        }

    }

    /**
     * @param allowed flag value to store
     */
    public void setAllowedFlag(boolean allowed) {
        bitmask.setFlag(CheckFlags.PreferenceKeys.ALLOWED, allowed);
    }
}
