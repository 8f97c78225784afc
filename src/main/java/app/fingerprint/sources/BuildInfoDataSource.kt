/*
 * Reads manufacturer and model from the android.os.Build constants.
 */
package app.fingerprint.sources

import android.os.Build

class BuildInfoDataSource {
    fun manufacturer(): String = Build.MANUFACTURER

    fun model(): String = Build.MODEL
}
