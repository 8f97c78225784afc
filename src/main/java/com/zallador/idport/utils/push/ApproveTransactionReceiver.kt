/*
 * Approves a transaction from a notification button. The base receiver loads the transaction
 * first, then this receiver passes it to handleWithPolicy with a NoPinAuthenticator and reports
 * the outcome. On success it shows a toast and removes the notification. On failure it shows a
 * toast and replaces the progress notification with one that opens the transaction in the app.
 */
package com.zallador.idport.utils.push

import account.sdk.CMAccount
import account.sdk.SimpleCallback
import activation.model.SdkException
import android.content.Context
import android.widget.Toast
import app.biometric.NoPinAuthenticator
import com.zallador.casemobilesdk.`object`.CMTransaction
import com.zallador.idport.R
import logging2.Logger

class ApproveTransactionReceiver: BaseActionButtonReceiver() {

    override fun getProgressText(context: Context): CharSequence {
        return context.getString(R.string.notification_approve_progress)
    }

    override fun performAction(
        context: Context,
        cmAccount: CMAccount,
        transaction: CMTransaction
    ) {
        // The callback can run after onReceive has returned. Each branch ends in one of the two
        // outcome methods, so the progress notification is either removed or replaced.
        transaction.handleWithPolicy(context, cmAccount, NoPinAuthenticator(), object :
          SimpleCallback {

            override fun onSuccess() {
                Logger.logDebug(tag, "onTransactionApproveSuccess")
                onActionSucceeded(context)
            }

            override fun onError(e: SdkException) {
                Logger.logError(tag, "onTransactionApproveFailure")
                Logger.recordException(e, true)
                onActionFailed(context)
            }
        })
    }

    override fun onActionFailed(context: Context) {
        Toast.makeText(context, R.string.approve_transaction_failed, Toast.LENGTH_LONG).show()
        showResultNotification(context)
    }

    /**
     * This is not an override, because the base class only requires onActionFailed.
     */
    fun onActionSucceeded(context: Context) {
        Toast.makeText(context, R.string.approve_transaction_succeeded, Toast.LENGTH_LONG).show()
        dismissNotification(context)
    }
}
