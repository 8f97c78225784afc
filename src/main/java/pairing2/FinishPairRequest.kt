/*
 * Serializable message holding one random string, named by a fixed serial name rather than its
 * class name.
 */
package pairing2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zallador.domain.security.entities.FinishPairRequest")
data class FinishPairRequest(val random: String) {
    companion object
}
