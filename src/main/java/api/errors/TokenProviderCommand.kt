/*
 * Serializable enum of the two token-provider commands; encoded data holds the SerialName strings,
 * not the constant names.
 */
package api.errors

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zallador.domain.ble.models.TokenProviderCommand")
enum class TokenProviderCommand(value: String) {
    @SerialName("getTokens")
    GET_TOKENS("getTokens"),

    @SerialName("exchangeToken")
    EXCHANGE_TOKEN("exchangeToken")
}
