/*
 * Lists the names of the known input devices, skipping ids whose device lookup returns null.
 */
package app.fingerprint.sources

import android.hardware.input.InputManager

class InputDevicesDataSource(private val source: InputManager) {
    fun inputDevices(): List<String> = source.inputDeviceIds.toList().mapNotNull { id -> source.getInputDevice(id)?.name }
}
