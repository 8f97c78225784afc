/*
 * Deletes a device's secret key first, then its stored items, both keyed by uuidP, and returns the
 * count that deleteItems reports.
 */
package app.source

import app.pipeline.TaskRunner
import crypto.KeyStorageService
import model.Device

class RemoveDevice(
        private val deviceRepository: ItemSource,
        private val storageRepository: KeyStorageService,
) : TaskRunner<Device, Int>() {

    override suspend fun runTask(input: Device): Int {
        storageRepository.deleteSecretKey(input.uuidP)
        return deviceRepository.deleteItems(input.uuidP)
    }
}
