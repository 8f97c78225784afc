/*
 * Returns Build.SUPPORTED_ABIS as a list, in the platform's order of preference.
 */
package app.fingerprint.sources

import android.os.Build

class FeatureSetImpl : FeatureSet {
    override fun abis(): List<String> = Build.SUPPORTED_ABIS.toList()
}
