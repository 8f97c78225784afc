/*
 * Stores a single device through the repository's saveItem.
 */
package app.source

import app.pipeline.TaskRunner
import model.Device

class SaveDevice(
    private val repository: ItemSource
) : TaskRunner<Device, Unit>() {

    override suspend fun runTask(input: model.Device) = repository.saveItem(input)
}
