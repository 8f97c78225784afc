package app.serialization

import kotlinx.serialization.json.Json
import pairing2.FinishPairRequest

/** Reads the FINISH_PAIR command data (UTF-8 JSON). */
class JsonResponseDecoder(private val json: Json) {
    fun decode(bytes: ByteArray): FinishPairRequest =
        json.decodeFromString(FinishPairRequest.serializer(), bytes.toString(Charsets.UTF_8))
}
