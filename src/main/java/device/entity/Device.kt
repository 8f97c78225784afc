package device.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A paired PC as the devices table keeps it; uuidP is the key.
 */
@Entity(tableName = "devices")
data class Device(
    @PrimaryKey val uuidP: String,
    val uuidW: String,
    val pcName: String,
    val datePaired: Long
)
