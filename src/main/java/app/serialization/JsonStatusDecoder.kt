package app.serialization

import kotlinx.serialization.json.Json
import pairing2.FinishSessionEstablishment

/** Reads the finish-session command data (UTF-8 JSON). */
class JsonStatusDecoder(private val json: Json) {
    fun decode(bytes: ByteArray): FinishSessionEstablishment =
        json.decodeFromString(FinishSessionEstablishment.serializer(), bytes.toString(Charsets.UTF_8))
}
