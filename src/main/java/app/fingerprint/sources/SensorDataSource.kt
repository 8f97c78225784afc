/*
 * Lists every sensor as "name/vendor", in the order SensorManager returns them.
 */
package app.fingerprint.sources

import android.hardware.Sensor
import android.hardware.SensorManager

class SensorDataSource(private val source: SensorManager) {
    fun sensors(): List<String> = source.getSensorList(Sensor.TYPE_ALL).map { it.name + "/" + it.vendor }
}
