/*
 * Builds and posts the app's two kinds of notification: pairing status and transaction alerts,
 * each on its own channel. The channels are created in the constructor, so on Android 8 and later
 * any notification built afterwards targets a channel that already exists. Callers build a
 * Notification with one of the build methods and then pass it with a NotificationType to
 * showNotification. cancelNotification removes it again by the same type id.
 */
package app.notification

import advertising.NavigationEvent
import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import appevents.PendingIntentFactory
import com.zallador.services.PairingService
import com.zallador.idport.R.drawable as DrawableRes
import com.zallador.idport.R.string as StringRes

class NotificationHelper(
    private val application: Application,
    private val notificationManager: NotificationManagerCompat,
    private val transactionNavigator: PendingIntentFactory
) {

    /**
     * After a channel is created, the system keeps its importance and sound for that id. Later
     * edits to those settings here do not reach a channel already created under the same id.
     */
    companion object {
        private const val CHANNEL_PAIRING = "pairing_channel_0"
        private const val CHANNEL_TRANSACTION = "transaction_channel_0"
        private const val CANCEL_REQUEST_CODE = 46
    }

    init {
        createChannels()
    }

    private fun createChannels() {
        createTransactionChannel()
        createPairingChannel()
    }

    private fun createPairingChannel() {
        // Channels exist only from API 26. On older versions nothing is created and
        // NotificationCompat ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val foregroundPairingChannel =
                NotificationChannel(
                    CHANNEL_PAIRING,
                    "ProID Foreground Service Channel",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            foregroundPairingChannel.enableLights(true)
            foregroundPairingChannel.lightColor = Color.BLUE
            // A null sound keeps pairing updates silent on Android 8 and later, matching the
            // builder's setSound(null) for older versions.
            foregroundPairingChannel.setSound(null, null)
            notificationManager.createNotificationChannel(foregroundPairingChannel)
        }
    }

    private fun createTransactionChannel() {
        // IMPORTANCE_HIGH lets transaction alerts make a sound and appear as heads-up
        // notifications.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val workoutSummaryChannel =
                NotificationChannel(
                    CHANNEL_TRANSACTION,
                    application.getString(StringRes.general_notification_title),
                    NotificationManager.IMPORTANCE_HIGH
                )
            workoutSummaryChannel.enableLights(true)
            workoutSummaryChannel.lightColor = Color.BLUE
            notificationManager.createNotificationChannel(workoutSummaryChannel)
        }
    }

    /**
     * Removes the posted notification whose id matches the type, and does nothing if none is
     * showing.
     */
    fun cancelNotification(type: NotificationType) {
        notificationManager.cancel(type.id)
    }

    /**
     * There are three outcomes. In the foreground with Bluetooth on, it shows the running title
     * and content plus a close action. With Bluetooth off, in either mode, it shows the stopped
     * title, the not-enabled text and an enable-Bluetooth action. In the background with Bluetooth
     * on, it shows the running texts and no action. setOngoing stops the user from swiping it
     * away.
     */
    fun buildPairingNotification(isBackground: Boolean, isBluetoothEnabled: Boolean): Notification =
        NotificationCompat.Builder(application, CHANNEL_PAIRING)
            .setContentTitle(
                if (isBluetoothEnabled)
                    application.getString(StringRes.foreground_service_notification_title)
                else
                    application.getString(StringRes.foreground_service_notification_title_stopped)
            )
            .setContentText(
                if (isBluetoothEnabled)
                    application.getString(StringRes.foreground_service_notification_content)
                else application.getString(StringRes.bluetooth_not_enabled)
            )
            .setSmallIcon(DrawableRes.ic_stat_name)
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSound(null)
            .apply {
                // Close is offered only in the foreground and Bluetooth is on. FLAG_CANCEL_CURRENT
                // discards any earlier close intent with the same request code.
                if (!isBackground && isBluetoothEnabled) {
                    addAction(
                        android.R.drawable.ic_menu_close_clear_cancel,
                        application.getString(android.R.string.cancel),
                        PendingIntent.getService(
                            application,
                            CANCEL_REQUEST_CODE,
                            Intent(application, PairingService::class.java).apply {
                                action = "CLOSE"
                            },
                            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )
                    )
                }
                // This action opens the system prompt to enable Bluetooth, and icon 0 gives it no
                // icon.
                if (!isBluetoothEnabled) {
                    addAction(
                        0,
                        application.getString(StringRes.enable_bluetooth),
                        PendingIntent.getActivity(
                            application,
                            47,
                            Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                            PendingIntent.FLAG_IMMUTABLE
                        )
                    )
                }
            }
            .build()

    /**
     * Tapping opens the intent built from the event, and auto-cancel then dismisses the
     * notification. On Android 8 and later the sound, vibration and lights come from the channel,
     * so the builder values take effect only on older versions.
     */
    fun buildTransactionNotification(transaction: NavigationEvent.NavigateToDetail): Notification {
        val result = NotificationCompat.Builder(application, CHANNEL_TRANSACTION).apply {
            setSmallIcon(DrawableRes.ic_stat_name)
            setContentTitle(application.getString(StringRes.general_notification_title))
            setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
            setVibrate(PairingService.getVibrationPattern())
            // The blue light stays on for 1500 ms and off for 100 ms.
            setLights(
                Color.BLUE,
                1500,
                100
            )
            // Posting again while this notification is still showing updates it without another
            // sound or vibration.
            setOnlyAlertOnce(true)
            setContentIntent(transactionNavigator.createIntent(transaction))
            setAutoCancel(true)
        }
        return result.build()
    }

    /**
     * Posting with an id that is already showing replaces that notification, so each type has at
     * most one visible entry.
     */
    fun showNotification(type: NotificationType, notification: Notification) =
        notificationManager.notify(type.id, notification)

}
