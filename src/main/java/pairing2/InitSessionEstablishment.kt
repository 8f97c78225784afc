/*
 * Data class serialized with kotlinx.serialization whose two string properties use the wire keys
 * EphemeralPCPublic and UUIDp.
 */
package pairing2

@kotlinx.serialization.Serializable
@kotlinx.serialization.SerialName("com.zallador.domain.security.entities.InitSessionEstablishment")
internal data class InitSessionEstablishment(
    @kotlinx.serialization.SerialName("EphemeralPCPublic")
    val ephemeralPCPublic: String,
    @kotlinx.serialization.SerialName("UUIDp")
    val uuidp: String
)
