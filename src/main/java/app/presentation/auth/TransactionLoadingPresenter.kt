/*
 * Asks the active SessionCache to fetch the transaction with the given id, and hands a successful
 * result to the view wrapped as an OnlineTransaction. If starting the request or wrapping its
 * result throws, the exception is logged and the view's onCardRead ends the flow. An SDK error is
 * logged and passed to the base class's handleResult. This class's onError override calls
 * onCardRead and its onEvent override re-enables input.
 */
package app.presentation.auth

import account.sdk.TransactionResultCallback
import activation.model.SdkException
import android.content.Context
import app.transaction.listener.TransactionListener
import app.viewmodel.ServiceViewModel
import com.zallador.casemobilesdk.`object`.CMTransaction
import com.zallador.idport.transaction.models.OnlineTransaction
import com.zallador.idport.utils.SessionCache
import logging2.Logger

/**
 * Loads the transaction a notification names (POST /getTransaction) for TransactionLoadingActivity.
 */
class TransactionLoadingPresenter : ServiceViewModel<TransactionListener>() {

    fun loadTransaction(context: Context, transactionId: String) {
        try {
            SessionCache.getActiveInstance(context).fetchCardsDefault(context, transactionId,
                object : TransactionResultCallback {
                    override fun onSuccess(withResult: CMTransaction) {
                        try {
                            // Wrapping the result can throw; that case is handled like a failed
                            // start, with onCardRead.
                            viewOptional.onTransactionReady(OnlineTransaction(withResult))
                        } catch (e: Exception) {
                            Logger.recordException(e, true)
                            viewOptional.onCardRead()
                        }
                    }

                    override fun onError(error: SdkException) {
                        Logger.recordException(error, false)
                        handleResult(context, error)
                    }
                })
        } catch (e: Exception) {
            Logger.recordException(e, true)
            viewOptional.onCardRead()
        }
    }

    override fun onError(pairingException: SdkException) {
        viewOptional.onCardRead()
    }

    override fun onEvent(pairingException: SdkException) {
        viewOptional.enableInput()
    }
}
