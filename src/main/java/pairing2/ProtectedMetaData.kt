/*
 * Serializable holder of a case ID and an optional push token, which becomes null when the key is
 * missing on decode.
 */
package pairing2

@kotlinx.serialization.Serializable
@kotlinx.serialization.SerialName("com.zallador.domain.security.entities.ProtectedMetaData")
internal data class ProtectedMetaData (
    val caseID: String,
    val pushToken: String? = null
)
