/*
 * Decides whether the profile's signature string starts with a fixed prefix or with any denied
 * name. refresh stores that result as the allowed flag in the shared bitmask, then passes its
 * inverse to the enabled handler, which dispatches an event only when that inverse is true.
 */
package app.guard;

import app.monitor.core.ResponseSink;
import app.monitor.device.AppProfile;
import app.report.device.ReportCollector;
import app.security.StringDecoder;
import app.storage.BitmaskStore;

public class RootDetector extends BaseGuard {
    private static final String firstPrefix = StringDecoder.decode("");
    private static final String secondPrefix = StringDecoder.decode("");
    private final AppProfile checker;

    public RootDetector(ReportCollector collector, BitmaskStore bitmask, ResponseSink core, AppProfile checker) {
        super(collector, bitmask, core);

        this.checker = checker;
    }

    public static boolean isRooted(AppProfile checker) {
        String instDir = checker.getSignature();
        // A null signature is replaced so the prefix checks below never run on null.
        if (instDir == null) {
            instDir = StringDecoder.decode("");
        }
        boolean path = instDir.startsWith(StringDecoder.decode("")) || instDir.startsWith(StringDecoder.decode(""));
        boolean name = false;
        // Uses |= instead of returning early, so every denied name is tested; an empty list leaves
        // name false and the result rests on the two fixed prefixes.
        for (String dirName : checker.getDeniedNames()) {
            name |= instDir.startsWith(dirName);
        }
        return name || path;
    }

    public void refresh() {
        boolean root = RootDetector.isRooted(checker);
        setAllowedFlag(root);
        super.setEnabledFlag(!root);
    }
}
