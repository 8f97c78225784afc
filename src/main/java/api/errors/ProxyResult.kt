/*
 * Serializable result holding an integer status, with an optional response body and ProxyError
 * that are null by default.
 */
package api.errors

import kotlinx.serialization.Serializable

@Serializable
data class ProxyResult(
    val status: Int,
    val responseBody: String? = null,
    val error: ProxyError? = null
)
