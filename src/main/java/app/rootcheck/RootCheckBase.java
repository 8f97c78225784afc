/*
 * Turns a finished TimedResult into side effects. recordResult first persists whether the result
 * is allowed as the root flag in the BitmaskStore. It then reports the timed result through the
 * inherited EventBatcher and flushes at level 2 when a warning is needed. Only for allowed results
 * does it dispatch a level-2 message to the ResponseSink.
 */
package app.rootcheck;

import app.monitor.core.EventBatcher;
import app.monitor.core.ResponseSink;
import app.monitor.core.TimedResult;
import app.report.device.ReportCollector;
import app.security.StringDecoder;
import app.storage.BitmaskStore;
import app.storage.CheckFlags;

/**
 * Extends EventBatcher to record check results.
 */
public abstract class RootCheckBase extends EventBatcher {

  private static final String flagKeyA = StringDecoder.decode("");
  private static final String flagKeyB = StringDecoder.decode("");

  private final BitmaskStore preferences;
  private final ResponseSink logger;

  public RootCheckBase(ReportCollector reportCollector, BitmaskStore preferences, ResponseSink logger) {
    super(reportCollector);
    this.preferences = preferences;
    this.logger = logger;
  }

  /**
   * Record a TimedResult and persist the appropriate flag.
   */
  public void recordResult(TimedResult result) {
    // The flag is stored before any reporting, so the persisted state already matches this result
    // if a later step throws.
    this.storeFlag(result.isAllowed());
    this.reportTimed(StringDecoder.decode(""), result);
    if (result.needsWarning()) {
      this.flushIfChanged(StringDecoder.decode(""), 2);
    }
    if (result.isAllowed()) {
      this.logger.dispatch(2, StringDecoder.decode(""));
    }
  }

  private void storeFlag(boolean allowed) {
    this.preferences.setFlag(CheckFlags.PreferenceKeys.ROOT_FLAG, allowed);
  }
}
