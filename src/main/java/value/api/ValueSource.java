package value.api;

/**
 * Provides a value as a string.
 */
public interface ValueSource {
    /**
     * The only member; each implementation decides how the string is produced.
     */
    String getValue();
}
