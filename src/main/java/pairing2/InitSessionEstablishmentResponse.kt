/*
 * Single-field serializable class whose value is read and written under the key EphemeralMAData,
 * so renaming the property keeps the wire format.
 */
package pairing2

@kotlinx.serialization.Serializable
@kotlinx.serialization.SerialName("com.zallador.domain.security.entities.InitSessionEstablishmentResponse")
internal data class InitSessionEstablishmentResponse(
    @kotlinx.serialization.SerialName("EphemeralMAData")
    val ephemeralMAData: String,
)
