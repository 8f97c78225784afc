/*
 * Stores and loads paired devices through DeviceDao. It copies the same four fields, uuidP, uuidW,
 * pcName and datePaired, between the DAO entity and the model Device in both directions.
 */
package app.di.provider

import app.source.ItemSource
import device.dao.DeviceDao
import device.entity.Device as DeviceEntity
import model.Device

class DeviceRepositoryImpl(private val deviceDao: DeviceDao) : ItemSource {

    private fun DeviceEntity.toPairedDevice() = Device(
        uuidP = this.uuidP,
        uuidW = this.uuidW,
        pcName = this.pcName,
        datePaired = this.datePaired
    )

    /**
     * Deletion is keyed on the primary uuid alone, and the DAO's Int result is returned unchanged.
     */
    override suspend fun deleteItems(primaryUuid: String): Int =
        deviceDao.deleteByPrimaryUuid(primaryUuid)

    /**
     * Reads the DAO's all property fresh on each call, so the result reflects the current table.
     */
    override suspend fun loadItems(): List<Device> =
        deviceDao.all.map { it.toPairedDevice() }

    override suspend fun saveItem(device: Device) {
        deviceDao.insert(
            DeviceEntity(
                uuidP = device.uuidP, uuidW = device.uuidW, pcName = device.pcName, datePaired = device.datePaired
            )
        )
    }
}
