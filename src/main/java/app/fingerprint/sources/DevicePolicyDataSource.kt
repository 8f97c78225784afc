/*
 * Reads two device-security values: the storage encryption status from DevicePolicyManager, and
 * whether KeyguardManager reports a secure lock.
 */
package app.fingerprint.sources

import android.app.KeyguardManager
import android.app.admin.DevicePolicyManager

class DevicePolicyDataSource(private val source: DevicePolicyManager, private val internalSource: KeyguardManager) {
    fun encryptionStatus(): Int = source.storageEncryptionStatus

    fun isDeviceSecure(): Boolean = internalSource.isDeviceSecure
}
