package app.serialization

import api.errors.CommandRequest

/**
 * What the GATT server reports about the paired computer.
 */
sealed class DeviceEvent {
    object Connected : DeviceEvent()

    data class Disconnected(val address: String) : DeviceEvent()

    data class CommandEvent(val commandRequest: CommandRequest, val deviceAddress: String) : DeviceEvent()
}
