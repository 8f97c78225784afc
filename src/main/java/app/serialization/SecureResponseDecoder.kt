package app.serialization

import api.errors.ProxyRequest
import app.base64.DecodeBase64
import kotlinx.serialization.json.Json

/** Reads a proxy service payload: Base64 of UTF-8 JSON. */
class SecureResponseDecoder(private val json: Json, private val decodeBase64: DecodeBase64) {
    suspend fun decodeResponse(payload: String): ProxyRequest =
        json.decodeFromString(ProxyRequest.serializer(), decodeBase64.execute(payload).toString(Charsets.UTF_8))
}
