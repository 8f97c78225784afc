/*
 * Drives the transaction approval screen. approveTransaction hands an online transaction to its
 * handling policy, together with the active session account and the chosen authenticator, then
 * updates the view from the callback. It also stores an NFC chip id in app preferences and later
 * compares against it to decide whether the view stays or navigates back. SDK errors reach the
 * view as an error code.
 */
package app.presentation.auth

import account.sdk.SimpleCallback
import activation.model.SdkException
import android.content.Context
import app.biometric.Authenticator
import app.biometric.FingerprintAuthenticator
import app.biometric.PinAuthenticator
import app.error2.CryptoException
import app.events.AppPreferences
import app.viewmodel.ServiceViewModel
import com.zallador.idport.transaction.models.OnlineTransaction
import com.zallador.idport.utils.IdportHelper
import com.zallador.idport.utils.SessionCache
import logging2.Logger
import ui.transaction.TransactionResultView

class AuthenticationPresenter : ServiceViewModel<TransactionResultView>() {
    @Throws(CryptoException::class)
    fun approveTransaction(
        context: Context,
        authenticator: Authenticator,
        onlineTransaction: OnlineTransaction
    ) {
        viewOptional.onDataLoaded()
        val account = SessionCache.getActiveInstance(context)
        // If no active instance is cached, the !! throws here, after the view was already told
        // data loaded.
        onlineTransaction.cmTransaction.handleWithPolicy(context, account!!, authenticator,
                object : SimpleCallback {
                    override fun onSuccess() {
                        Logger.logDebug(TAG, "onTransactionApproveSuccess")
                        val preferences = AppPreferences.getInstance(context)
                        // PIN approval resets helper state, while fingerprint approval counts one
                        // more transaction toward the PIN reminder. Other authenticators change
                        // neither.
                        if (authenticator is PinAuthenticator) {
                            IdportHelper.resetState(context)
                        } else if (authenticator is FingerprintAuthenticator) {
                            preferences.incrementPinReminderTrxCounter()
                        }
                        viewOptional.scrollToTop()
                        viewOptional.showSuccess()
                    }

                    override fun onError(e: SdkException) {
                        Logger.logDebug(TAG, "onTransactionApproveFailure")
                        Logger.recordException(e, false)
                        viewOptional.scrollToTop()
                        // The qualified call reaches the presenter's override; an unqualified
                        // onError would call this callback again.
                        this@AuthenticationPresenter.onError(e)
                    }
        })
    }

    override fun onError(exception: SdkException) {
        viewOptional.showErrorCode(exception.errorCode)
    }

    /**
     * Every event re-enables input; the exception is not inspected.
     */
    override fun onEvent(exception: SdkException) {
        viewOptional.enableInput()
    }

    fun saveTagId(context: Context, tagId: String) {
        val preferences = AppPreferences.getInstance(context)
        preferences.nfcChipId = tagId
    }

    fun checkTagId(context: Context, tagId: String) {
        val preferences = AppPreferences.getInstance(context)
        // Only an exact match hides loading and keeps the user here. Any other stored value
        // navigates back, and both calls are skipped when no view is attached.
        if (preferences.nfcChipId == tagId) {
            view?.hideLoading()
        } else {
            view?.navigateBack()
        }
    }

    companion object {
        protected val TAG: String = AuthenticationPresenter::class.java.simpleName
    }

}
