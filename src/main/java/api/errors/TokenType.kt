/*
 * Enumerates four token kinds, and SerialName makes each one serialize under the matching
 * TokenProviderResponse property name.
 */
package api.errors

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class TokenType {
    @SerialName("refreshToken")
    REFRESH,

    @SerialName("accessTokenPush")
    PUSH,

    @SerialName("accessTokenRead")
    READ,

    @SerialName("accessTokenAuth")
    AUTH;

    companion object
}
