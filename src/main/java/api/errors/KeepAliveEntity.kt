/*
 * Serializable keep-alive message with a type and payload; only the payload is readable from
 * outside, via getPayload.
 */
package api.errors

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zallador.domain.ble.models.KeepAliveEntity")
data class KeepAliveEntity(private val messageType: String, private val payload: String) {
    fun getPayload(): String = payload
}
