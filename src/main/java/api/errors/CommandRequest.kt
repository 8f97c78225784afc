/*
 * Serializable request pairing a Command with its data string; the empty companion allows
 * extension functions.
 */
package api.errors

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zallador.domain.ble.models.CommandRequest")
data class CommandRequest(
    val command: Command,
    val commandData: String
) {
    companion object
}
