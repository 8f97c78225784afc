/*
 * Asks the system to turn Bluetooth on through the activity result API and reports the outcome as
 * a string.
 */
package app.bluetooth2

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

class BluetoothEnableContract : ActivityResultContract<Int, String>() {

    /**
     * The Int input is ignored.
     */
    override fun createIntent(context: Context, input: Int): Intent =
        Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)

    /**
     * Only RESULT_OK gives bluetoothOn; a cancel or any other code gives bluetoothOff.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): String =
        if (resultCode == Activity.RESULT_OK) "bluetoothOn" else "bluetoothOff"

    companion object
}
