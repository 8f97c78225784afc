package logging2;

/**
 * When set in the config, this receives every message before the level check, so level filtering
 * is left to the implementation. Messages are passed unchunked.
 */
public interface CustomLogger {

    /**
     * Forward error message to custom logger.
     *
     * @param tag tag of message
     * @param message to log
     */
    void error(String tag, String message);

    /**
     * Forward debug message to custom logger.
     *
     * @param tag tag of message
     * @param message to log
     */
    void debug(String tag, String message);

    /**
     * Forward warning message to custom logger.
     *
     * @param tag tag of message
     * @param message to log
     */
    void warning(String tag, String message);
}
