package app.codec

import android.util.Base64
import app.base64.Codec

class Base64Codec :
    Codec {
    override suspend fun encode(data: ByteArray): String =
        Base64.encodeToString(data, Base64.NO_WRAP)

    /**
     * decode expects Base64 with no line breaks and returns the decoded bytes.
     */
    override suspend fun decode(data: String): ByteArray =
        Base64.decode(data, Base64.NO_WRAP)
}
