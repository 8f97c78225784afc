/*
 * Converts VersionResponse to and from one primitive value, its integer version, under a
 * descriptor of kind STRING. Writing emits the version's decimal text, e.g. 7 as "7".
 */
package app.update.serialization

import app.updater.VersionResponse
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

class VersionResponseSerializer : KSerializer<VersionResponse> {

    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor(
            "VersionResponse",
            PrimitiveKind.STRING
        )

    override fun serialize(encoder: Encoder, value: VersionResponse) {
        encoder.encodeString(value.version.toString())
    }

    override fun deserialize(decoder: Decoder): VersionResponse {
        // Reading asks the decoder for an Int directly and wraps it, e.g. 7 becomes
        // VersionResponse(7).
        val version = decoder.decodeInt()
        return VersionResponse(version)
    }
}
