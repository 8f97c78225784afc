package app.fingerprint.identifiers

import android.content.ContentResolver
import android.net.Uri

/**
 * Reads the Google Services Framework id from its content provider; null where it is not installed.
 */
class ResolverStore(private val contentResolver: ContentResolver) {

    fun read(): String? {
        val cursor = contentResolver.query(
            Uri.parse("content://com.google.android.gsf.gservices"), null, null, arrayOf("android_id"), null
        ) ?: return null
        cursor.use {
            return if (it.moveToFirst() && it.columnCount >= 2) it.getString(1)?.toLongOrNull()?.let(java.lang.Long::toHexString) else null
        }
    }
}
