/*
 * Builds the PendingIntent that opens the detail screen for an online transaction, wrapping the
 * event's cmTransaction in an OnlineTransaction.
 */
package app.ui.navigation

import android.app.Application
import android.app.PendingIntent
import android.app.TaskStackBuilder
import com.zallador.idport.transaction.TransactionDetailActivity
import com.zallador.idport.transaction.models.OnlineTransaction
import advertising.NavigationEvent
import appevents.PendingIntentFactory

class TransactionPendingIntentProvider(private val application: Application) : PendingIntentFactory {

    override fun createIntent(transaction: NavigationEvent.NavigateToDetail): PendingIntent {
        val stackBuilder = TaskStackBuilder.create(application)
        stackBuilder.addNextIntent(
            TransactionDetailActivity.createOnlineIntent(
                application,
                OnlineTransaction(transaction.cmTransaction)
            )
        )
        // Request code 0 with FLAG_UPDATE_CURRENT means a later call for another transaction
        // replaces the extras of the existing matching PendingIntent. FLAG_IMMUTABLE stops
        // receivers from altering it.
        return stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }
}
