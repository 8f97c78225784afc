/*
 * Converts bytes to uppercase hex, two characters per byte, high nibble first.
 */
package app.util

private val HEX_DIGITS = "0123456789ABCDEF".toCharArray()

fun ByteArray.toHex(): String {
    val sb = StringBuffer()
    for (b in this) {
        val bi = b.toInt()
        // Masking ignores sign extension, so byte -1 yields "FF".
        sb.append(HEX_DIGITS[(bi and 0xF0) ushr 4]).append(HEX_DIGITS[bi and 0x0F])
    }
    return sb.toString()
}
