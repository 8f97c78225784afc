/*
 * Receives Firebase Cloud Messaging pushes and token updates and turns them into local
 * notifications. onMessageReceived routes on the pushType data field: "cancel" removes a
 * transaction notification, "standard" and "message" post one through showTransactionNotification
 * and buildTransactionNotification, and "wakeUp" posts a generic notification that opens
 * HomeActivity. A transaction notification, its content intent and its action-button broadcasts
 * all use PairingHelper.codeForTransaction(transactionId) as ID or request code. That shared code
 * is what lets a later cancel push find the notification. New tokens are passed to
 * PairingHelper.sendPushToken.
 */
package com.zallador.idport.utils.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.PowerManager
import android.provider.Settings

import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.zallador.idport.IDportApplication
import com.zallador.idport.R
import com.zallador.idport.main.HomeActivity
import com.zallador.idport.transaction.TransactionLoadingActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import pairing.PairingHelper

import timber.log.Timber

/**
 * This class is providing callbacks for receiving Firebase push token, and receiving
 * push notifications
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {

	override fun onMessageReceived(remoteMessage: RemoteMessage) {
		Timber.d("onMessageReceived, data = %s", remoteMessage.data)
		super.onMessageReceived(remoteMessage)

		// Get push types from the 'pushType' key entry of message data. Check for null value.
		val pushType = remoteMessage.data["pushType"] ?: run {
			// A push without pushType is dropped after this warning, and nothing is shown.
			Timber.w(
				"Missing parameter pushType in incoming push notification."
			)
			return
		}

		// Transaction ID of the push, if any
		val transactionId = remoteMessage.data["transactionId"]

		// Check for push types
		when (pushType) {
			// Invisible notification: Cancel the notification of the transaction
			"cancel" -> {
				// If transactionId is null, let is skipped and the elvis branch logs and returns;
				// cancelNotification returns Unit, so the run block is not reached after a cancel.
				transactionId?.let { cancelNotification(it) } ?: kotlin.run {
					Timber.tag(TAG).w("Missing transaction ID!")
					return
				}
			}
			// Standard or message push: show the transaction notification
			"standard", "message" -> {
				// Null handling is the same as in the cancel branch; the push type is passed on
				// because it picks the channel and the action buttons.
				transactionId?.let {
					showTransactionNotification(remoteMessage.data, pushType, it)
				} ?: kotlin.run {
					Timber.w("Missing transaction ID!")
					return
				}
			}
			// Wake up: when the app is not visible, show notification and wake up the screen
			"wakeUp" -> {
				// The wake-up notification and wake lock are issued only while
				// IDportApplication.isThreatDetected is false; otherwise the push is ignored.
				if (!IDportApplication.isThreatDetected) {
					showWakeUpNotification(remoteMessage.data)
					acquireWakeLock(applicationContext)
				}
			}
			else -> {
				Timber.w("Unknown push type received. Push type = $pushType")
			}
		}
	}

	/**
	 * Cancel the notification of the transaction, represented by the [transactionId]
	 */
	private fun cancelNotification(transactionId: String) {
		// Uses the same ID mapping as the notify call in showTransactionNotification; if no such
		// notification is showing, cancel has no effect.
		PairingHelper.codeForTransaction(transactionId).let {
			val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
			notificationManager.cancel(it)
		}
	}

	/**
	 * Show Notification with proper "title" informing user about received push
	 */
	private fun showTransactionNotification(
		data: Map<String, String>,
		pushType: String,
		transactionId: String
	) {
		val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		val text = data["text"]
		val title = data["subtitle"]
		// Example: pushType "standard" gives channel idport_trx, which gets Reject and Sign
		// buttons in buildTransactionNotification; "message" gives idport_msg, which gets Mark as
		// read.
		val channelId = if (pushType == "standard") {
			"idport_trx"
		} else {
			"idport_msg"
		}

		// Channels exist only from Android O; creating a channel that already exists does not
		// reset the user's settings for it, so this runs on every push.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			val channelName = applicationContext.getString(R.string.default_push_notification_title)
			val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
			channel.apply {
				enableLights(true)
				lightColor = Color.BLUE
				enableVibration(false)
				vibrationPattern = null
			}
			notificationManager.createNotificationChannel(channel)
		}

		val notificationPI = createTransactionDetailIntent(transactionId)
		val notification = buildTransactionNotification(
			channelId,
			title,
			text,
			notificationPI,
			transactionId,
			data["category"]
		)
		// Notifying again with the same transaction code replaces the earlier notification for
		// that transaction instead of adding a second one.
		notificationManager.notify(
			PairingHelper.codeForTransaction(transactionId),
			notification.build()
		)

		// check if app is present to the user
		if (IDportApplication.isThreatDetected) {
			// When isThreatDetected is true, in-process receivers are told through a local
			// broadcast instead of the screen being woken.
			Timber.d("app is visible, sending secondary broadcast")
			sendSecondaryBroadcast(applicationContext)
		} else {
			acquireWakeLock(applicationContext)
		}
	}

	/**
	 * Posts under the fixed ID 2, so each wake-up push replaces the previous wake-up notification.
	 * On Android O and later the channel's disabled vibration applies instead of the pattern
	 * passed to setVibrate.
	 */
	@Suppress("DEPRECATION")
	private fun showWakeUpNotification(data: Map<String, String>) {
		// Create the notification
		val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		val text = data["text"]
		val title = data["subtitle"]
		val channelID = "idport_wake_up"

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			val channelName = applicationContext.getString(R.string.default_push_notification_title)
			val channel = NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_DEFAULT)
			channel.apply {
				enableLights(true)
				lightColor = Color.BLUE
				enableVibration(false)
				vibrationPattern = null
			}
			notificationManager.createNotificationChannel(channel)
		}

		val notificationBuilder = NotificationCompat.Builder(applicationContext, channelID)
			.setSmallIcon(R.drawable.ic_case_logo_branded)
			.setContentTitle(title)
			.setContentText(text)
			.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
			.setVibrate(vibrationPattern)
			.setLights(Color.BLUE, 1500, 1000)
			.setOnlyAlertOnce(true)
			.setContentIntent(createHomeIntent())
			.setAutoCancel(true)
		val notification = notificationBuilder.build()
		notificationManager.notify(2, notification)
	}

	/**
	 * Turns the screen on for 2000 ms only when it is off; the timed acquire releases the lock by
	 * itself, so no release call follows. Any exception is logged and otherwise ignored.
	 */
	private fun acquireWakeLock(applicationContext: Context) {
		try {
			val powerManager = applicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager
			if (!powerManager.isInteractive) { // Wake up the screen only when it is not interactive
				val wakeLock = powerManager.newWakeLock(
					PowerManager.SCREEN_DIM_WAKE_LOCK or
							PowerManager.ACQUIRE_CAUSES_WAKEUP,
					"ahead:com.zallador.idport"
				)
				wakeLock.acquire(2000)
			}
		} catch (e: Exception) {
			Timber.e(e)
		}
	}

	/**
	 * Builds without posting. On the idport_trx channel Reject is always added, then Sign when
	 * category is pinTransaction (SignTransactionReceiver) or noPinTransaction
	 * (ApproveTransactionReceiver); a null or other category leaves Reject alone. Any other
	 * channel gets a single Mark as read action.
	 */
	private fun buildTransactionNotification(
		channelId: String,
		title: String?,
		text: String?,
		intent: PendingIntent,
		transactionId: String,
		category: String?
	): NotificationCompat.Builder {
		val notificationBuilder =
			NotificationCompat.Builder(applicationContext, channelId)
				.setSmallIcon(PairingHelper.getIconResId())
				.setContentTitle(title)
				.setContentText(text)
				.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
				.setVibrate(vibrationPattern)
				.setLights(Color.BLUE, 1500, 1000)
				.setOnlyAlertOnce(true)
				.setContentIntent(intent)
				.setAutoCancel(true)
		if (channelId == "idport_trx") {
			notificationBuilder.addAction(
				0,
				getString(R.string.btn_reject),
				createRejectIntent(transactionId, title, text)
			)
			if (category != null) {
				when (category) {
					"com.zallador.idport.pinTransaction" -> notificationBuilder.addAction(
						0,
						getString(R.string.btn_sign),
						createSignIntent(transactionId, title, text)
					)
					"com.zallador.idport.noPinTransaction" -> notificationBuilder.addAction(
						0,
						getString(R.string.btn_sign),
						createNoPinTransactionIntent(transactionId, title, text)
					)
					else -> {}
				}
			}
		} else {
			notificationBuilder.addAction(
				0,
				getString(R.string.btn_mark_as_read),
				createMarkAsReadIntent(transactionId, title, text)
			)
		}
		return notificationBuilder
	}

	/**
	 * The request code is the transaction code, so each transaction keeps its own PendingIntent;
	 * FLAG_UPDATE_CURRENT refreshes it when the same transaction is pushed again.
	 */
	private fun createTransactionDetailIntent(transactionId: String): PendingIntent {
		val taskStackBuilder = TaskStackBuilder.create(applicationContext)
		taskStackBuilder.addNextIntent(TransactionLoadingActivity.createIntent(applicationContext, transactionId))
		return taskStackBuilder.getPendingIntent(PairingHelper.codeForTransaction(transactionId), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)!!
	}

	private fun createRejectIntent(transactionId: String, title: String?, text: String?): PendingIntent {
		return createReceiverIntent(
			transactionId,
			title,
			text,
			RejectTransactionReceiver::class.java
		)
	}

	private fun createSignIntent(transactionId: String, title: String?, text: String?): PendingIntent {
		return createReceiverIntent(
			transactionId,
			title,
			text,
			SignTransactionReceiver::class.java
		)
	}

	private fun createNoPinTransactionIntent(
		transactionId: String,
		title: String?,
		text: String?
	): PendingIntent {
		return createReceiverIntent(
			transactionId,
			title,
			text,
			ApproveTransactionReceiver::class.java
		)
	}

	private fun createMarkAsReadIntent(transactionId: String, title: String?, text: String?): PendingIntent {
		return createReceiverIntent(
			transactionId,
			title,
			text,
			MarkAsReadTransactionReceiver::class.java
		)
	}

	/**
	 * All action buttons of one notification share the request code, but their Intents name
	 * different receiver classes, so Android keeps them as separate PendingIntents. The receivers
	 * get the trx_id, trx_title and trx_text extras set here.
	 */
	private fun createReceiverIntent(
		transactionId: String,
		title: String?,
		text: String?,
		receiverClass: Class<out BroadcastReceiver?>?
	): PendingIntent {
		val intent = Intent(this, receiverClass)
		intent.putExtra("trx_id", transactionId)
		intent.putExtra("trx_title", title)
		intent.putExtra("trx_text", text)
		return PendingIntent.getBroadcast(this, PairingHelper.codeForTransaction(transactionId), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
	}

	/**
	 * Request code 0 is shared by every wake-up notification, so they all reuse one PendingIntent
	 * for HomeActivity.
	 */
	private fun createHomeIntent(): PendingIntent {
		val taskStackBuilder = TaskStackBuilder.create(applicationContext)
		val intent = HomeActivity.newIntent(applicationContext)
		taskStackBuilder.addNextIntent(intent)
		return taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)!!
	}

	/**
	 * Send secondary broadcast, i.e. tell local receivers that a push is received
	 */
	private fun sendSecondaryBroadcast(applicationContext: Context) {
		Timber.v("Broadcasting message")
		// LocalBroadcastManager delivers only to receivers registered in this process for the
		// SECONDARY_PUSH_BROADCAST action.
		val secondaryIntent = Intent("SECONDARY_PUSH_BROADCAST")
		LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(secondaryIntent)
	}

	/**
	 * Called when FCM issues a new registration token; the token is logged at debug level and then
	 * forwarded.
	 */
	override fun onNewToken(token: String) {
		Timber.d("onNewToken: $token")
		PairingHelper.sendPushToken(applicationContext, token)
	}

	companion object {
		private val TAG = MyFirebaseMessagingService::class.java.simpleName
		/**
		 * Passed to setVibrate by both builders: wait 300 ms, vibrate 600 ms, pause 300 ms,
		 * vibrate 600 ms.
		 */
		private val vibrationPattern = longArrayOf(300, 600, 300, 600)
	}
}
