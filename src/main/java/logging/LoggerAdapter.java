/*
 * Implements RecordStore by forwarding verbose, debug and info calls, with their tag and message,
 * to the logger that CmsdkCore.getLogger() returns at each call.
 */
package logging;

import app.callback.RecordStore;

import app.device.info2.CmsdkCore;

public final class LoggerAdapter implements RecordStore {
    @Override
    public void verbose(String tag, String message) {
        CmsdkCore.getLogger().verbose(tag, message);
    }

    @Override
    public void debug(String tag, String message) {
        CmsdkCore.getLogger().debug(tag, message);
    }

    @Override
    public void info(String tag, String message) {
        CmsdkCore.getLogger().info(tag, message);
    }
}
