/*
 * Declares lookups for total RAM and total internal storage size.
 */
package app.fingerprint.sources

interface MemoryInfoDataSource {
    fun totalRam(): Long

    fun totalInternalStorage(): Long
}
