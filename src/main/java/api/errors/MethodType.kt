/*
 * Serializable request method kinds; with no SerialName on its constants, each serializes as its
 * own name, which matches its value argument.
 */
package api.errors

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zallador.domain.ble.models.MethodType")
enum class MethodType(value: String) {
    GET("GET"),
    POST("POST"),
    DELETE("DELETE"),
    PUT("PUT")
}
