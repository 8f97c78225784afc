/*
 * Serializable envelope that carries a service's string data and an optional error text.
 */
package api.errors

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zallador.domain.ble.models.ServiceResponse")
data class ServiceResponse(
    val service: ServiceType,
    var data: String,
    val error: String? = null
) {
    companion object
}
