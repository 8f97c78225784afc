/*
 * Screen density in dpi from the application context's display metrics.
 */
package app.fingerprint.sources

import android.content.Context

class ContextDataSource(private val applicationContext: Context) {
    fun screenDensity(): Int = applicationContext.resources.displayMetrics.densityDpi
}
