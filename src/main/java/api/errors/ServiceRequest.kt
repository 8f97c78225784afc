/*
 * Serializable request pairing a ServiceType with a required data string and an optional
 * ApiErrorCode.
 */
package api.errors

import kotlinx.serialization.Serializable

@Serializable
data class ServiceRequest(
    val service: ServiceType,
    val data: String,
    val error: ApiErrorCode? = null
)
