/*
 * Data class holding three strings, with value-based equality and copy.
 */
package app.qrdata

data class QrData(
    val uuidp: String,
    val ecPublicKey: String,
    val rand1: String,
)
