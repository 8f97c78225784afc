/*
 * Serializable response carrying one random string, identified by a fixed serial name rather than
 * its package.
 */
package pairing2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zallador.domain.security.entities.FinishSessionEstablishmentResponse")
data class FinishSessionEstablishmentResponse(val random: String) {
    companion object
}
