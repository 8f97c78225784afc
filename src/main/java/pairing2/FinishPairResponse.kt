/*
 * Serializable response with one protectedMetadata string, under a fixed serial name that does not
 * depend on this package.
 */
package pairing2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zallador.domain.security.entities.FinishPairResponse")
data class FinishPairResponse(val protectedMetadata: String) {
    companion object
}
