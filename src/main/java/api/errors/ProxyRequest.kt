/*
 * Serializable request pairing a MethodType with a command; the mutable commandData and the header
 * map default to null.
 */
package api.errors

import kotlinx.serialization.Serializable

@Serializable
data class ProxyRequest(
    val method: MethodType,
    val command: String,
    var commandData: String? = null,
    val header: Map<String, String>? = null
)
