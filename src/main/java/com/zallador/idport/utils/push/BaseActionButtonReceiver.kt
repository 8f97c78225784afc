/*
 * Runs the shared flow behind notification action buttons that act on one transaction. onReceive
 * reads the transaction id, title and text from the intent and shows a progress notification. It
 * makes sure the SDK is initialized, along with its trust list and SSL setup, then loads the
 * transaction and hands it to the subclass's performAction. Subclasses end the flow either by
 * dismissing the notification or through onActionFailed. Every notification method uses an id
 * derived from the same transaction id, so each new post replaces the one before it.
 */
package com.zallador.idport.utils.push

import account.sdk.CMAccount
import account.sdk.TransactionResultCallback
import activation.model.SdkException
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.device.info2.CmsdkCore
import app.events.AppPreferences
import app.events.TimberLogger
import app.events.TrustListClient
import app.result.Either
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import com.zallador.casemobilesdk.`object`.CMTransaction
import com.zallador.idport.transaction.TransactionLoadingActivity
import com.zallador.idport.utils.SessionCache
import app.security2.TrustedSslProvider as TalsecCertificates
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging2.Logger
import pairing.PairingHelper

abstract class BaseActionButtonReceiver: BroadcastReceiver() {

    protected val tag: String = javaClass.simpleName

    /**
     * onReceive sets this before any other step. Every notification method and fetchTransaction
     * read it, so calling them before onReceive throws for an uninitialized lateinit property.
     */
    private lateinit var transactionId: String
    /**
     * These two fields are kept from the intent only to rebuild the original notification text in
     * showResultNotification, and either may be null.
     */
    private var title: String? = null
    private var messageText: String? = null

    /**
     * Resolves the active account, then loads the transaction by id with it. Either failure goes
     * to onActionFailed; on success the same account is passed on to performAction.
     */
    private fun fetchTransaction(context: Context) {
        val account = try {
            SessionCache.getActiveInstance(context)
        } catch (e: Exception) {
            Logger.logError(tag, "onGetAccountFailure")
            onActionFailed(context)
            return
        }
        account.fetchCardsDefault(context, transactionId,
            object : TransactionResultCallback {

                override fun onError(e: SdkException) {
                    Logger.logError(tag, "onGetTransactionFailure")
                    Logger.recordException(e, true)
                    onActionFailed(context)
                }

                override fun onSuccess(transaction: CMTransaction) {
                    Logger.logDebug(tag, "onGetTransactionSuccess")
                    performAction(context, account, transaction)
                }
            })
    }

    abstract fun getProgressText(context: Context): CharSequence

    abstract fun performAction(context: Context, account: CMAccount,
      transaction: CMTransaction)

    abstract fun onActionFailed(context: Context)

    private fun showProgressNotification(context: Context) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val pairingHelper = PairingHelper
        // dismissNotification and showResultNotification use this same id, so the result
        // notification replaces this one in place.
        val notificationId = pairingHelper.codeForTransaction(transactionId)

        val builder: NotificationCompat.Builder = NotificationCompat.Builder(context,
            "idport_trx")
            .setSmallIcon(pairingHelper.getIconResId())
            .setContentTitle(getProgressText(context))
            .setContentIntent(null)
            .setOnlyAlertOnce(true)
            .setProgress(0, 0, true)

        notificationManager.notify(notificationId, builder.build())
    }

    protected fun dismissNotification(context: Context) {
        val pairingHelper = PairingHelper
        val notificationId = pairingHelper.codeForTransaction(transactionId)

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(notificationId)
    }

    protected fun showResultNotification(context: Context) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val pairingHelper = PairingHelper
        val notificationId = pairingHelper.codeForTransaction(transactionId)

        // Tapping the result notification opens the transaction screen for this id, so the user
        // can finish the action in the app.
        val transIntent = TransactionLoadingActivity.createIntent(context, transactionId)
        val taskStackBuilder = TaskStackBuilder.create(context)
        taskStackBuilder.addNextIntent(transIntent)
        // With request code 0 and FLAG_UPDATE_CURRENT, an existing matching PendingIntent is
        // reused and its extras are replaced. FLAG_IMMUTABLE keeps other apps from altering the
        // intent.
        val resultPendingIntent = taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val builder: NotificationCompat.Builder = NotificationCompat.Builder(context,
            "idport_trx")
            .setSmallIcon(pairingHelper.getIconResId())
            .setContentTitle(title)
            .setContentText(messageText)
            .setContentIntent(resultPendingIntent)
            .setOnlyAlertOnce(true)

        notificationManager.notify(notificationId, builder.build())
    }

    override fun onReceive(context: Context, intent: Intent) {
        // If the intent carries no transaction id, the broadcast is ignored: no notification is
        // shown and nothing is reported.
        val trxId = intent.getStringExtra("trx_id") ?: return
        this.transactionId = trxId
        this.title = intent.getStringExtra("trx_title")
        this.messageText = intent.getStringExtra("trx_text")

        // The progress notification is posted before any SDK or network work, so the user sees
        // feedback while the slower steps run.
        showProgressNotification(context)

        // Check if SDK is initialized and initialize it with updated trustlist from server
        if (!CmsdkCore.isInitialized()) {
            val timberLogger = TimberLogger()
            val trustVerifier = TrustListClient()
          // Any non-zero result counts as failure; only 0 continues to the background setup.
          val updateResult = trustVerifier.verifySignature(context, timberLogger, null)

          if (updateResult != 0) {
              onActionFailed(context)
          } else {
              // The rest of the setup runs on the IO dispatcher. Every path that reports back
              // switches to Main first, because onActionFailed shows a toast and fetchTransaction
              // starts the SDK calls from there.
              GlobalScope.launch(Dispatchers.IO) {
                val trustedSslProvider = TrustListClient().fetchTrustList(
                  context, "spoc", "trustlist-server.example"
                ).talsecCertificate as TalsecCertificates
                // A Left result means no SSL context could be built, so the action fails and the
                // remaining steps are skipped.
                val sslContext = when (val sslResult = trustedSslProvider.getSslContext(null)) {
                    is Either.Left -> {
                        sslResult.left.printStackTrace()
                        withContext(Dispatchers.Main) { onActionFailed(context) }
                        return@launch
                    }
                    is Either.Right -> sslResult.right
                }
                // The SSL setup is configured here, before the case trust list for the stored
                // domain is fetched below.
                TrustListClient().configureSsl(sslContext)

                val appPrefs = AppPreferences.getInstance(context)
                val domain = appPrefs.tmpDomain
                val trustedCaseSslProvider = TrustListClient().fetchTrustList(
                  context, "case", domain
                ).talsecCertificate as TalsecCertificates

                // Verifies a second time, now with the case trust list keyed by the stored domain.
                // As above, only a result of 0 lets the flow go on to fetchTransaction.
                val updateResult = TrustListClient().verifySignature(context, timberLogger, mapOf(appPrefs.tmpDomain to trustedCaseSslProvider))

                if (updateResult != 0) {
                    withContext(Dispatchers.Main) { onActionFailed(context) }
                    return@launch
                }

                withContext(Dispatchers.Main) { fetchTransaction(context) }
              }
          }
        } else {
            // When the SDK is already initialized, the trust list and SSL setup are skipped and
            // the transaction is loaded right away.
            fetchTransaction(context)
        }
    }
}
