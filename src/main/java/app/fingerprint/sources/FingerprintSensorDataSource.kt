/*
 * Reports whether fingerprint hardware is present, through the AndroidX FingerprintManagerCompat
 * wrapper.
 */
package app.fingerprint.sources

import androidx.core.hardware.fingerprint.FingerprintManagerCompat

class FingerprintSensorDataSource(private val source: FingerprintManagerCompat) {
    fun isHardwareDetected(): Boolean = source.isHardwareDetected
}
