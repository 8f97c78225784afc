/*
 * Supplies the GLES version string from the device configuration.
 */
package app.fingerprint.sources

import android.app.ActivityManager

class ActivityManagerDataSource(private val source: ActivityManager) {
    fun glesVersion(): String = source.deviceConfigurationInfo.glEsVersion
}
