package com.zallador.idport.utils.push

import android.content.Context
import android.content.Intent

import com.zallador.casemobilesdk.`object`.CMTransaction
import com.zallador.idport.R
import com.zallador.idport.transaction.TransactionLoadingActivity

import account.sdk.CMAccount

/**
 * This class manage a push broadcast "Sign" button click
 */
class SignTransactionReceiver : BaseActionButtonReceiver() {

	override fun getProgressText(context: Context): CharSequence {
		return context.getString(R.string.notification_sign_progress)
	}

	/**
	 * performAction here only starts an activity and reports no failure, so nothing is done.
	 */
	override fun onActionFailed(context: Context) {
		// nop
	}

	override fun performAction(context: Context, cmAccount: CMAccount, transaction: CMTransaction) {

		// Signing continues in the activity, so the notification is removed first.
		dismissNotification(context)

		// Start the loading activity for the transaction in a new task
		val pinIntent = TransactionLoadingActivity.createPinIntent(context, transaction.transactionId)
		// A receiver context has no task, so the activity needs FLAG_ACTIVITY_NEW_TASK to start.
		pinIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
		context.startActivity(pinIntent)
	}
}
