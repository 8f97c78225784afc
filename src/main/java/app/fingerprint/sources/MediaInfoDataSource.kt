/*
 * Gathers three traits: the first ringtone title, the asset locales sorted and comma-joined, and
 * the configuration's font scale.
 */
package app.fingerprint.sources

import android.content.res.AssetManager
import android.content.res.Configuration
import android.media.RingtoneManager

class MediaInfoDataSource(
    private val source: RingtoneManager,
    private val assets: AssetManager,
    private val configuration: Configuration,
) {
    /**
     * The use block closes the cursor; an empty ringtone list yields null.
     */
    fun ringtone(): String? = source.cursor.use { if (it.moveToFirst()) it.getString(RingtoneManager.TITLE_COLUMN_INDEX) else null }

    fun locales(): String = assets.locales.sorted().joinToString()

    fun fontScale(): Float = configuration.fontScale
}
