/*
 * Serializable message that pairs a TokenProviderCommand with a TokenProviderPayload, both under
 * the property names shown.
 */
package api.errors

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zallador.domain.ble.models.TokenProvider")
data class TokenProvider(
    val command: TokenProviderCommand,
    val payload: TokenProviderPayload
) {
    companion object
}
