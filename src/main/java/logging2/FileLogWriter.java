/*
 * Appends formatted log lines and exception traces to the output stream held by a static
 * LoggerConfig. configure must run first; before that, or when no stream is set, writes are
 * skipped without error. When a file and a positive maximum size are set, a write that finds the
 * file over the limit empties it first and reopens the stream in append mode. IO failures are
 * reported to logcat and never thrown.
 */
package logging2;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import logging2.Logger.LogLevel;

class FileLogWriter {

    private static final String TAG = "a";

    /**
     * Shared with Logger through configure and null until then; the write methods check it before
     * use.
     */
    private static LoggerConfig config;

    /**
     * Created in configure together with config, so it is always set whenever a write passes the
     * config check.
     */
    private static SimpleDateFormat dateFormat;

    private static String formatException(Exception ex) {

        String dateTime = dateFormat.format(new Date());

        // The header ends with the platform line separator, while each stack frame ends with
        // "\r\n".
        String exHeader = String.format("%s [Exception] %s%n", dateTime, ex.getMessage());
        StringBuilder sb = new StringBuilder(exHeader);

        for (StackTraceElement ste : ex.getStackTrace()) {
            sb.append(ste.toString());
            sb.append("\r\n");
        }

        return sb.toString();
    }

    private static String formatLine(String tag, String message, LogLevel logLevel) {
        String dateTime = dateFormat.format(new Date());
        return String.format("%s [%s] %s: %s%n", dateTime, logLevel.name(), tag, message);
    }

    static void configure(LoggerConfig config) {
        FileLogWriter.config = config;

        // The file is opened in append mode only when no stream was supplied, so a stream that is
        // already set takes precedence over the file.
        if (config.getOutputStream() == null && config.getFile() != null) {
            try {
                config.setOutputStream(new FileOutputStream(config.getFile(), true));
            } catch (FileNotFoundException e) {
                Log.e(TAG, "Can't create OutputStream! Ex: ");
            }
        }

        dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss:SSS", Locale.US);
    }

    /**
     * Constructing a PrintWriter on the file truncates it to zero length. The old stream is closed
     * and replaced with a new append stream so later writes start at the beginning.
     */
    private static void truncateFile(File file) {
        PrintWriter pw = null;
        try {
            pw = new PrintWriter(file);
            pw.print("");
            pw.flush();
            config.getOutputStream().close();
            config.setOutputStream(new FileOutputStream(file, true));
        } catch (IOException ex) {
            Log.e(TAG, "Can't write to OutputStream! Ex: " + ex.getMessage());
        } finally {
            if (pw != null)
                pw.close();
        }
    }

    private static void writeToFile(String message) {
        try {
            // The size is checked before each write, so the file can exceed maxFileSize by up to
            // one message.
            if (config.getFile() != null && config.getMaxFileSize() > 0) {
                if (config.getFile().length() > config.getMaxFileSize()) {
                    truncateFile(config.getFile());
                }
            }

            // getBytes uses the platform default charset.
            config.getOutputStream().write(message.getBytes());

            if (config.isFlushOnWrite()) {
                config.getOutputStream().flush();
            }
        } catch (IOException ex) {
            Log.e(TAG, "Can't write to OutputStream! Ex: " + ex.getMessage());
        }
    }

    static void writeException(Exception e) {
        if (config != null && config.hasOutputStream()) {
            writeToFile(formatException(e));
        }
    }

    static void writeLog(String tag, String message, LogLevel logLevel) {
        if (config != null && config.hasOutputStream()) {
            writeToFile(formatLine(tag, message, logLevel));
        }
    }
}
