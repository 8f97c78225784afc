/*
 * Serializable payload: a TokenType list plus optional wysiwys, language and refresh-token
 * strings, each defaulting to null.
 */
package api.errors

import kotlinx.serialization.Serializable

@Serializable
data class TokenProviderPayload(
    val tokens: List<TokenType>? = null,
    val wysiwys: String? = null,
    val language: String? = null,
    val refreshToken: String? = null,
) {
    companion object
}
