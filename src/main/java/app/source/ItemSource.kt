/*
 * Suspending save, delete-by-address and load-all access to stored Device items.
 */
package app.source

import model.Device

interface ItemSource {
    suspend fun saveItem(item: Device)

    suspend fun deleteItems(address: String): Int

    suspend fun loadItems(): List<Device>
}
