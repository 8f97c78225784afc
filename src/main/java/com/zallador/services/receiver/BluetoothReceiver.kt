/*
 * Forwards Bluetooth adapter state changes from ACTION_STATE_CHANGED broadcasts to a replaceable
 * listener, passing -1 when the state extra is missing.
 */
package com.zallador.services.receiver

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class BluetoothReceiver : BroadcastReceiver() {

    /**
     * The default no-op drops broadcasts that arrive before a listener is assigned.
     */
    var stateListener: (Int) -> Unit = {}

    override fun onReceive(context: Context?, intent: Intent?) {
        if (BluetoothAdapter.ACTION_STATE_CHANGED == intent?.action) {
            val state = intent.getIntExtra(
                BluetoothAdapter.EXTRA_STATE,
                -1
            )
            stateListener(state)
        }
    }
}
