/*
 * Handles the Reject button of a transaction notification by filling in the
 * BaseActionButtonReceiver hooks. performAction submits the transaction through
 * CMTransaction.handleRequest, and its callback sends success to showRejectSuccess and errors to
 * onActionFailed.
 */
package com.zallador.idport.utils.push

import logging2.Logger

import android.content.Context
import android.widget.Toast

import com.zallador.casemobilesdk.`object`.CMTransaction
import com.zallador.idport.R

import account.sdk.CMAccount
import account.sdk.VoidResultCallback
import activation.model.SdkException

/**
 * This class manage a push broadcast "Reject" button click
 */
class RejectTransactionReceiver : BaseActionButtonReceiver() {

	override fun getProgressText(context: Context): CharSequence {
		return context.getString(R.string.notification_reject_progress)
	}

	/**
	 * Also called from the handleRequest error callback below, after the exception has been logged
	 * and recorded.
	 */
	override fun onActionFailed(context: Context) {
		Toast.makeText(context, R.string.decline_fail, Toast.LENGTH_LONG).show()

		// Show push notification
		showResultNotification(context)
	}

	override fun performAction(context: Context, cmAccount: CMAccount, transaction: CMTransaction) {
		transaction.handleRequest(
			context,
			cmAccount,
			3,
			null,
			object: VoidResultCallback {

				override fun onSuccess() {
					Logger.logDebug(tag, "onTransactionRejectSuccess")
					showRejectSuccess(context)
				}

				override fun onError(e: SdkException) {
					Logger.logError(tag, "onGetTransactionFailure")
					Logger.recordException(e, true)
					onActionFailed(context)
				}
			}
		)
	}

	/**
	 * Show toast with transaction rejected message, and remove notification
	 */
	fun showRejectSuccess(context: Context) {
		// dismissNotification is called only on this success path; the failure path shows a result
		// notification instead.
		Toast.makeText(context, R.string.decline_success, Toast.LENGTH_LONG).show()
		dismissNotification(context)
	}
}
