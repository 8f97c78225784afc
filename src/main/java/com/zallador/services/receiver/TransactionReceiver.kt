/*
 * Decodes transaction broadcasts by an integer status extra. Status 0 forwards the attached
 * transaction, 1 signals completion, and other values are ignored. A serialized failure extra is
 * checked separately, so one broadcast can fire both a status callback and the failure callback.
 */
package com.zallador.services.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.zallador.architecture.error.Failure
import com.zallador.casemobilesdk.`object`.CMTransaction

class TransactionReceiver : BroadcastReceiver() {

    var transactionListener: (CMTransaction) -> Unit = {}
    var completeListener: () -> Unit = {}
    var failureListener: (Failure) -> Unit = {}

    override fun onReceive(context: Context?, intent: Intent?) {
        // A missing extra yields -1, which falls into the ignored branch, and a null intent skips
        // the status handling entirely.
        val eventTag = intent?.getIntExtra("transaction_broadcast_event_status", -1)
        val failure = intent?.getSerializableExtra("transaction_broadcast_failure") as? Failure
        eventTag?.let { tag ->
            // 0 carries a transaction, 1 signals completion
            when (tag) {
                0 -> {
                    val transaction =
                        intent?.getParcelableExtra<CMTransaction>("transaction_broadcast_event_data")
                    // A status 0 broadcast without transaction data calls no listener.
                    transaction?.let {
                        transactionListener(it)
                    }
                }
                1 -> completeListener()
                else -> Unit
            }
        }
        // Runs whatever the status tag was.
        failure?.let { failureListener(failure) }
    }
}
