package value.api

/**
 * Provides a value as a string.
 */
interface ValueSource {
    /**
     * The only member; each implementation decides how the string is produced.
     */
    val value: String
}
