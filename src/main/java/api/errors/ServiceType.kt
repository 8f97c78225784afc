/*
 * Serializable enum of the service kinds; each encodes as its SerialName string, such as
 * "tokenProvider", not as its constant name.
 */
package api.errors

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zallador.domain.ble.models.ServiceType")
enum class ServiceType(value: String) {
    @SerialName("proxy")
    PROXY("proxy"),

    @SerialName("tokenProvider")
    TOKEN_PROVIDER("tokenProvider"),

    @SerialName("error")
    ERROR("error")
}
