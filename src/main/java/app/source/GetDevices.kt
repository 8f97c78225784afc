/*
 * Loads every stored device from the repository; the DefaultInstance input is ignored.
 */
package app.source

import app.pipeline.DefaultInstance
import app.pipeline.TaskRunner
import model.Device

class GetDevices(
    private val repository: ItemSource
) : TaskRunner<DefaultInstance, List<Device>>() {

    override suspend fun runTask(input: DefaultInstance): List<model.Device> = repository.loadItems()
}
