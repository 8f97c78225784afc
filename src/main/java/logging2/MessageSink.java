package logging2;

/**
 * Interface mimicking Log methods signature.
 * One of methods like `Log.d(...)` can be passed here as a functional interface.
 */
public interface MessageSink {

    /**
     * For logcat sinks, Logger calls this once per chunk of at most 4000 characters.
     */
    void write(String tag, String message);
}
