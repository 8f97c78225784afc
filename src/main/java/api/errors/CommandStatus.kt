package api.errors

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A `CommandStatus` representing the outcome of some remote command. This can be
 * an error or success.
 */
@Serializable
@SerialName("com.zallador.domain.ble.models.CommandStatus")
enum class CommandStatus(value: String) {

    /**
     * Represents a successful remote command response
     */
    @SerialName("success")
    SUCCESS("success"),

    /**
     * Represents an error from some remote command
     */
    @SerialName("error")
    ERROR("error")
}
