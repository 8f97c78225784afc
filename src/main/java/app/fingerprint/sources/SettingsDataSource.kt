/*
 * Reads the developer-options and ADB switches from Settings.Global, returning 0 when a setting is
 * absent.
 */
package app.fingerprint.sources

import android.content.ContentResolver
import android.provider.Settings

class SettingsDataSource(private val contentResolver: ContentResolver) {
    fun developmentEnabled(): Int = Settings.Global.getInt(contentResolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0)

    fun adbEnabled(): Int = Settings.Global.getInt(contentResolver, Settings.Global.ADB_ENABLED, 0)
}
