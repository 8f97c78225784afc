package app.serialization

import api.errors.TokenProvider
import app.base64.DecodeBase64
import kotlinx.serialization.json.Json

/** Reads a token-provider service payload: Base64 of UTF-8 JSON. */
class PlainResponseDecoder(private val json: Json, private val decodeBase64: DecodeBase64) {
    suspend fun decodeResponse(payload: String): TokenProvider =
        json.decodeFromString(TokenProvider.serializer(), decodeBase64.execute(payload).toString(Charsets.UTF_8))
}
