/*
 * Logging sink: five levels take a tag and a message, while error takes a tag and an Exception.
 */
package logging;

public interface Logger {

    void verbose(String tag, String message);

    void debug(String tag, String message);

    void info(String tag, String message);

    void warning(String tag, String message);

    void error(String tag, Exception e);

    void notice(String tag, String message);
}
