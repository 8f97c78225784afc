/*
 * Runs debugger, debuggable-app and emulator checks, plus a file-based root check. It passes the
 * combined outcome to RootCheckBase.applyResult. Each positive sub-check logs its own event
 * through logEvent before returning true.
 */
package app.guard.runtime;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;

import app.monitor.core.ResponseSink;
import app.monitor.core.TimedResult;
import app.report.device.ReportCollector;
import app.security.StringDecoder;
import app.storage.BitmaskStore;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class RootDetector extends RootCheckBase {

    public RootDetector(ReportCollector collector,
                                     BitmaskStore settings,
                                     ResponseSink reporter) {
        super(collector, settings, reporter);
    }

    private boolean checkAppDebuggable(Context ctx) {
        ApplicationInfo info = ctx.getApplicationInfo();
        if ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            logEvent(StringDecoder.decode(""));
            return true;
        }
        return false;
    }

    private TimedResult runChecks(Context ctx) {
        // Non-short-circuit | makes all three checks run, so every positive check logs its event
        // even when an earlier one already matched.
        boolean debugHit = isDebuggerAttached()
                | checkAppDebuggable(ctx)
                | isEmulator();

        boolean rooted = isRootedFile();
        // The third argument is always true here. The first two are false when a debug-type check
        // or the root check fired.
        return new TimedResult(!debugHit, !rooted, true);
    }

    private boolean isDebuggerAttached() {
        if (Debug.isDebuggerConnected()) {
            logEvent(StringDecoder.decode(""));
            return true;
        }
        return false;
    }

    public void performCheck(Context ctx) {
        super.applyResult(measure(() -> runChecks(ctx)));
    }

    private boolean isEmulator() {
        // Always false, so it never affects debugHit.
        return false;
    }

    /**
     * Returns true only if the first line whose start matches matchWord, ignoring case, has a
     * positive number after it. A missing or unreadable file, a malformed number, or no matching
     * line all return false.
     */
    private boolean isRootedFile() {
        BufferedReader mountReader = null;
        String matchWord = StringDecoder.decode("");
        try {
            // The second constructor argument sets the reader's buffer to 1000 chars. It does not
            // limit line length.
            mountReader = new BufferedReader(
                    new InputStreamReader(
                            new FileInputStream(StringDecoder.decode(""))),
                    1000);

            String indicator;
            // Only the first line starting with matchWord is evaluated
            while ((indicator = mountReader.readLine()) != null) {
                if (indicator.length() > matchWord.length() && indicator.substring(0, matchWord.length()).equalsIgnoreCase(matchWord)) {
                    // Skipping matchWord.length() + 1 drops one separator character before
                    // trimming. For example, with a 4-char matchWord, the line "word: 12" gives
                    // "12". Integer.decode also accepts hex "0x" and octal leading-zero forms.
                    String countString = indicator.substring(matchWord.length() + 1).trim();
                    if (Integer.decode(countString) > 0) {
                        logEvent(StringDecoder.decode(""));
                        return true;
                    }
                    return false;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

}
