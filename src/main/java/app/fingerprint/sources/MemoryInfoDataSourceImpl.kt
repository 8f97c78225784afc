/*
 * Reads total RAM through ActivityManager.MemoryInfo and adds up the total bytes of the internal
 * StatFs and, when given, the external one.
 */
package app.fingerprint.sources

import android.app.ActivityManager
import android.os.StatFs

class MemoryInfoDataSourceImpl(
    private val source: ActivityManager,
    private val internalSource: StatFs,
    private val externalSource: StatFs?,
) : MemoryInfoDataSource {
    override fun totalRam(): Long = ActivityManager.MemoryInfo().also { source.getMemoryInfo(it) }.totalMem

    /**
     * A null external StatFs counts as 0, so only the internal bytes are returned.
     */
    override fun totalInternalStorage(): Long = internalSource.totalBytes + (externalSource?.totalBytes ?: 0L)
}
