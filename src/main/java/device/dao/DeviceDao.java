/*
 * Declares Room operations on the devices table: insert or replace one Device, delete rows by
 * uuidP and return the count, and list all rows ordered by pcName descending.
 */
package device.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import device.entity.Device;

import java.util.List;

@Dao
public interface DeviceDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Device deck);

    @Query("DELETE FROM devices WHERE uuidP = :primaryUuid")
    int deleteByPrimaryUuid(String primaryUuid);

    @Query("SELECT * FROM devices ORDER BY pcName DESC")
    List<Device> getAll();

}
