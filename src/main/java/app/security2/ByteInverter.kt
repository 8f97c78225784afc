package app.security2

/**
 * Flips every bit of every byte.
 */
object ByteInverter {

    @JvmStatic
    fun invert(bytes: ByteArray): ByteArray = ByteArray(bytes.size) { bytes[it].toInt().inv().toByte() }
}
