/*
 * Runs the probe and records only definite results through reportResult.
 */
package app.input.keystore;

import app.monitor.core.ResponseSink;
import app.storage.BitmaskStore;

import android.content.Context;

public class SecureKeyChecker extends BaseKeyChecker {
    private final ProbeFactory probe;

    public SecureKeyChecker(Context context, BitmaskStore preferences, ResponseSink errorLogger) {
        super(preferences, errorLogger);
        this.probe = new ProbeFactory(context);
    }

    public boolean checkSupport() {
        Boolean isAvailable = probe.checkKeyAvailability();

        // A null result, meaning the probe failed, returns false without saving a flag or
        // dispatching a report.
        if (isAvailable != null) {
            return super.reportResult(isAvailable);
        }

        return false;
    }
}
