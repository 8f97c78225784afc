/*
 * Static logging facade whose methods all forward to the logger that CmsdkCore.getLogger() returns
 * at call time; the logger is looked up on each call rather than stored. The Fallback methods and
 * logDefault are plain aliases for one of the level methods, and error(String, String) wraps its
 * message in a new Exception so it goes through the exception-based error path.
 */
package logging;

import app.device.info2.CmsdkCore;

public class Log2 {

    public static void logDefault(String category, String message) {
        logInfo(category, message);
    }

    /**
     * Maps onto the notice level, not info as logDefault does.
     */
    public static void logFallback(String category, String message) {
        logNotice(category, message);
    }

    public static void logWarningFallback(String category, String message) {
        logWarning(category, message);
    }

    public static void logInfo(String category, String message) {
        CmsdkCore.getLogger().info(category, message);
    }

    public static void logNotice(String category, String message) {
        CmsdkCore.getLogger().notice(category, message);
    }

    public static void logError(String category, Exception e) {
        CmsdkCore.getLogger().error(category, e);
    }

    public static void error(String category, String message) {
        // The created Exception's stack trace points into this method, not at the caller.
        logError(category, new Exception(message));
    }

    public static void logWarning(String category, String s) {
        CmsdkCore.getLogger().warning(category, s);
    }

    public static void logDebug(String category, String s) {
        CmsdkCore.getLogger().debug(category, s);
    }

    public static void logVerbose(String category, String message) {
        CmsdkCore.getLogger().verbose(category, message);
    }

    public static void logDebugFallback(String category, String message) {
        logDebug(category, message);
    }

    public static void logVerboseFallback(String category, String message) {
        logVerbose(category, message);
    }

    public static void logErrorFallback(String category, Exception e) {
        logError(category, e);
    }
}
