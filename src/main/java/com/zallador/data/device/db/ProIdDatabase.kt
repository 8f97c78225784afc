/*
 * Room database whose only declared accessor returns a DeviceDao.
 */
package com.zallador.data.device.db

import androidx.room.RoomDatabase
import device.dao.DeviceDao

abstract class ProIdDatabase : RoomDatabase() {

    abstract fun getProIdDao(): DeviceDao

}
