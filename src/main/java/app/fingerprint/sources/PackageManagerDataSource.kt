/*
 * Lists the package names of installed apps flagged FLAG_SYSTEM, sorted so the list comes out in
 * the same order each time.
 */
package app.fingerprint.sources

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager

class PackageManagerDataSource(private val source: PackageManager) {
    fun systemApplications(): List<String> =
        source.getInstalledApplications(0).filter { it.flags and ApplicationInfo.FLAG_SYSTEM != 0 }.map { it.packageName }.sorted()
}
