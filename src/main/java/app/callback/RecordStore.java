/*
 * Callback with three methods, verbose, debug and info, each taking a category and a message.
 */
package app.callback;

public interface RecordStore {

    void verbose(String category, String message);
    void debug(String category, String message);
    void info(String category, String message);
}
