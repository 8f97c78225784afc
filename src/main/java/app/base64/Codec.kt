package app.base64

/**
 * Turns text into bytes (encrypt) and bytes into text (decrypt).
 */
interface Codec {
    suspend fun encrypt(data: String): ByteArray

    suspend fun decrypt(data: ByteArray): String
}
