package app.monitor.core;

/**
 * Receives the threats that the checks find.
 */
public interface ResponseSink {

    /**
     * @param level  how the check rates the finding (0 to 3)
     * @param threat name of the threat, as the threat listener knows it
     */
    void dispatch(int level, String threat);
}
