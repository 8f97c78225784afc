/*
 * Holds one device record; uuidP is the key that RemoveDevice deletes by.
 */
package model

data class Device(
    val uuidP: String,
    val uuidW: String,
    val pcName: String,
    val datePaired: Long,
)
