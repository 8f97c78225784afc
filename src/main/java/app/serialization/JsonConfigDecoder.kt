package app.serialization

import kotlinx.serialization.json.Json
import pairing2.InitSessionEstablishment

/** Reads the init-session command data (UTF-8 JSON). */
class JsonConfigDecoder(private val json: Json) {
    internal fun decode(bytes: ByteArray): InitSessionEstablishment =
        json.decodeFromString(InitSessionEstablishment.serializer(), bytes.toString(Charsets.UTF_8))
}
