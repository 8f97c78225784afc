package api.errors

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A `CommandResponse` object represents the result of a command.
 *
 * @property responseStatus A `CommandStatus` representing the success of the command
 * @property responseData An optional `String` associated with the command
 */
@Serializable
@SerialName("com.zallador.domain.ble.models.CommandResponse")
data class CommandResponse(
    private val responseStatus: CommandStatus,
    private val responseData: String? = null
)
