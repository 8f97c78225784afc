/*
 * Deletes every stored device: GetDevices loads the list, then RemoveDevice runs once per device,
 * in list order.
 */
package app.source

import app.pipeline.DefaultInstance
import app.pipeline.TaskRunner

class RemoveAllDevices(
    private val getDevices: GetDevices,
    private val removeDevice: RemoveDevice,
) : TaskRunner<DefaultInstance, Unit>() {

    override suspend fun runTask(input: DefaultInstance) {
        getDevices.execute(DefaultInstance).forEach { devices -> removeDevice.execute(devices) }
    }
}
