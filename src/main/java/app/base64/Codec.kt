package app.base64

/**
 * Base64: turns text into bytes (decode) and bytes into text (encode).
 */
interface Codec {
    suspend fun decode(data: String): ByteArray

    suspend fun encode(data: ByteArray): String
}
