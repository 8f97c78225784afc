/*
 * Serializable message carrying a randoms string, identified when encoded by its fixed serial
 * name.
 */
package pairing2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zallador.domain.security.entities.FinishSessionEstablishment")
data class FinishSessionEstablishment(val randoms: String) {
    companion object
}
