/*
 * Serializable response holding a public key string and a randoms string, under a fixed serial
 * name.
 */
package pairing2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zallador.domain.security.entities.InitPairResponse")
data class InitPairResponse(
    @SerialName("MAPublicKey")
    val mapPublicKey: String,
    val randoms: String,
) {
    companion object
}
