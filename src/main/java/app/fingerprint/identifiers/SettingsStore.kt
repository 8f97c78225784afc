/*
 * Reads ANDROID_ID from Settings.Secure through the given resolver and may return null.
 */
package app.fingerprint.identifiers

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.provider.Settings

/**
 * Reads the device's Settings.Secure ANDROID_ID.
 */
class SettingsStore(private val contentResolver: ContentResolver) {

    /**
     * Silences the HardwareIds lint warning that reading ANDROID_ID raises.
     */
    @SuppressLint("HardwareIds")
    fun read(): String? = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
}
