/*
 * Static logging front end. A message is first forwarded to the custom logger if one is set,
 * whatever its level. Unless that logger is exclusive, it then goes to logcat, Crashlytics and the
 * file writer, provided the level passes the threshold. A static initializer installs a default
 * config (logcat on, DEBUG) so logging works before init. init replaces that config, configures
 * FileLogWriter and enables Crashlytics calls.
 */
package logging2;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class Logger {

    public enum LogLevel {
        VERBOSE, DEBUG, INFO, WARNING, ERROR, OFF;

        /**
         * A level passes when it is at or above the threshold; for example, threshold WARNING lets
         * ERROR through but blocks DEBUG.
         */
        boolean isLoggable(LogLevel logLevel) {
            return this.compareTo(logLevel) <= 0;
        }
    }

    //Set once init() has been called
    private static boolean initialized;

    private static final String TAG = Logger.class.getSimpleName();

    private static LoggerConfig config;

    private static ChunkSplitter chunker = new ChunkSplitter(4000);

    static {
        // config has no initializer, so it is always null here and the default is always
        // installed.
        if (config == null) {
            config = new LoggerConfig()
                    .setLogcatEnabled(true)
                    .setLevel(LogLevel.DEBUG);
        }
    }

    private static void debugToCustomLogger(String tag, String message) {
        config.getLogger().debug(tag, message);
    }

    /**
     * Messages over 4000 characters are split into pieces of at most 4000, each written as its own
     * entry; the recursion ends because every piece is at most that length.
     */
    private static void logChunked(String tag, String message, MessageSink messageSink) {
        if (message.length() > 4000) {
            String [] chunks = chunker.split(message);

            for (String c: chunks) {
                logChunked(tag, c, messageSink);
            }
        }
        else {
            messageSink.write(tag, message);
        }
    }

    private static void logToCrashlytics(String tag, String message, LogLevel level) {
        if (initialized) {
            Crashlytics.log(level + " : " + tag + " : " + message);
        } else {
            Log.e(TAG, "Acme Logger has not been initialized! " +
                    "Use 'Logger.init()' with Config first.");
        }
    }

    /**
     * The custom logger is reached before the level check, so it receives every message, including
     * those below the threshold.
     */
    private static void log(String tag, String message, LogLevel level, MessageSink logcatSink, MessageSink customLoggerSink) {
        //If custom logging is set log to it; in exclusive mode nothing else is logged
        if(config.getLogger() != null){
            customLoggerSink.write(tag, message);

            if (config.isExclusiveLogger())
                return;
        }

        //If min log level is above current level return without logging
        if (!config.getLevel().isLoggable(level))
            return;

        if (config.isLogcatEnabled()) {
            logChunked(tag, message, logcatSink);
        }

        if (config.isCrashlyticsEnabled()) {
            logToCrashlytics(tag, message, level);
        }

        // Called regardless of the logcat and Crashlytics settings; FileLogWriter does nothing
        // unless an output stream is configured.
        FileLogWriter.writeLog(tag, message, level);
    }

    private static void errorToCustomLogger(String tag, String message) {
        config.getLogger().error(tag,message);
    }

    public static void logDebug(String tag, String message) {
        log(tag, message, LogLevel.DEBUG, (t, m) -> Log.d(t, m), (t, m) -> debugToCustomLogger(t, m));
    }

    public static void logError(String tag, String message) {
        log(tag, message, LogLevel.ERROR, (t, m) -> Log.e(t, m),(t, m) -> errorToCustomLogger(t, m));
    }

    public static void logWarning(String tag, String message) {
        log(tag, message, LogLevel.WARNING, (t, m) -> Log.w(t, m),(t, m) -> warningToCustomLogger(t, m));
    }

    private static void warningToCustomLogger(String tag, String message) {
        config.getLogger().warning(tag,message);
    }

    /**
     * The message goes through the normal WARNING path, and String.valueOf turns a null message
     * into "null". Crashlytics and the file trace are written only when Crashlytics is enabled and
     * logException is true.
     */
    public static void recordException(Exception ex, boolean logException) {
        logWarning(TAG, String.valueOf(ex.getMessage()));
        if (config.isLogcatEnabled()) {
            ex.printStackTrace();
        }

        if (config.isCrashlyticsEnabled() && logException)  {
            if (initialized) {
                Crashlytics.logException(ex);
            } else {
                Log.e(TAG, "Acme Logger has not been initialized! Use 'Logger.init()' with Config first.");
            }
            FileLogWriter.writeException(ex);
        }
    }

    /**
     * Replaces the default config, so settings not chosen in the new config fall back to
     * LoggerConfig defaults. The config must be non-null, since the other methods use it without
     * checks.
     */
    public static void init(LoggerConfig config)
    {
        Logger.config = config;
        Logger.chunker = new ChunkSplitter(4000);

        FileLogWriter.configure(config);
        initialized = true;
    }

    public static void logInfo(String tag, String message) {
        // Info messages are logged at DEBUG level and filtered as debug.
        logDebug(tag, message);
    }

    public static void logWarn(String tag, String message) {
        logWarning(tag, message);
    }

    public static void logException(Exception ex, boolean logException) {
        recordException(ex, logException);
    }

}
