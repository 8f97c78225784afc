/*
 * Settings shared by Logger and FileLogWriter, with fluent setters that return this for chaining.
 * Defaults: DEBUG level, logcat on, Crashlytics off, no custom logger, not exclusive, no file, no
 * stream and a maximum size of 0.
 */
package logging2;

import java.io.File;
import java.io.OutputStream;

import logging2.Logger.LogLevel;

public class LoggerConfig {

    private LogLevel level = LogLevel.DEBUG;
    private File file;
    private OutputStream outputStream;
    private boolean flushOnWrite;
    /**
     * A value of 0 or less disables truncation in FileLogWriter.
     */
    private long maxFileSize;
    private boolean logcatEnabled = true;
    private boolean crashlyticsEnabled = false;
    private CustomLogger logger;
    /**
     * When true and a custom logger is set, Logger stops after forwarding to that logger.
     */
    private boolean exclusiveLogger = false;

    File getFile() {
        return file;
    }

    LogLevel getLevel() {
        return level;
    }

    CustomLogger getLogger() {
        return logger;
    }

    OutputStream getOutputStream() {
        return outputStream;
    }

    boolean isFlushOnWrite() {
        return flushOnWrite;
    }

    public LoggerConfig setLogcatEnabled(boolean logcatEnabled) {
        this.logcatEnabled = logcatEnabled;
        return this;
    }

    boolean isCrashlyticsEnabled() {
        return crashlyticsEnabled;
    }

    boolean hasOutputStream() {
        return outputStream != null;
    }

    public long getMaxFileSize() {
        return maxFileSize;
    }

    boolean isLogcatEnabled() {
        return logcatEnabled;
    }

    boolean isExclusiveLogger() {
        return exclusiveLogger;
    }

    public LoggerConfig setOutputStream(OutputStream o)
    {
        outputStream = o;
        return this;
    }

    public LoggerConfig setLevel(LogLevel ll)
    {
        level = ll;
        return this;
    }
}
