/*
 * Serializable response carrying optional auth, read, push and refresh token strings alongside an
 * optional TokenProviderError, all defaulting to null.
 */
package api.errors

import app.auth3.TokenProviderError
import kotlinx.serialization.Serializable

@Serializable
data class TokenProviderResponse(
    val accessTokenAuth: String? = null,
    val error: TokenProviderError? = null,
    val accessTokenRead: String? = null,
    val refreshToken: String? = null,
    val accessTokenPush: String? = null,
) {
    companion object
}
