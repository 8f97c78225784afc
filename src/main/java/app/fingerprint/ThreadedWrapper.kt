package app.fingerprint

/**
 * Reads one signal; a signal the device refuses to give counts as missing.
 */
class ThreadedWrapper {
    fun <T> read(block: () -> T): T? =
        try {
            block()
        } catch (e: Exception) {
            null
        }
}
