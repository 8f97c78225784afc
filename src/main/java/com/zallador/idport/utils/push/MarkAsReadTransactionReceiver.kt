/*
 * Marks an info-message transaction as read from a notification button. The base receiver loads
 * the transaction first, then this receiver confirms it and reports the result. On success it
 * shows a toast and removes the notification. On failure it shows a toast and replaces the
 * progress notification with one that opens the transaction.
 */
package com.zallador.idport.utils.push

import account.sdk.ActionCallback
import account.sdk.CMAccount
import activation.model.SdkException
import android.content.Context
import android.widget.Toast
import com.zallador.casemobilesdk.`object`.CMTransaction
import com.zallador.idport.R
import logging2.Logger

class MarkAsReadTransactionReceiver: BaseActionButtonReceiver() {

    override fun getProgressText(context: Context): CharSequence {
        return context.getString(R.string.notification_infomsg_progress)
    }

    override fun performAction(
        context: Context,
        cmAccount: CMAccount,
        transaction: CMTransaction
    ) {
        // Only B_INFO_MESSAGE transactions are confirmed here. Any other type fails at once
        // without calling confirm, which leaves the user a result notification to handle it in the
        // app.
        if (transaction.type != CMTransaction.TrxType.B_INFO_MESSAGE) {
            onActionFailed(context)
            return
        }
        transaction.confirm(context, cmAccount, object : ActionCallback {

            override fun onError(e: SdkException) {
                Logger.logError(tag, "onConfirmInfoMessageFailure")
                Logger.recordException(e, true)
                onActionFailed(context)
            }

            override fun onSuccess() {
                Logger.logDebug(tag, "onConfirmInfoMessageSuccess")
                onActionSucceeded(context)
            }
        })
    }

    override fun onActionFailed(context: Context) {
        Toast.makeText(context, R.string.mark_as_read_transaction_failed, Toast.LENGTH_LONG).show()
        showResultNotification(context)
    }

    fun onActionSucceeded(context: Context) {
        Toast.makeText(context, R.string.mark_as_read_transaction_succeeded, Toast.LENGTH_LONG).show()
        dismissNotification(context)
    }
}
