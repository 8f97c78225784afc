/*
 * Acts as a short loading step between a transaction id and the screen that handles the result.
 * onCreate registers itself as the presenter's view, then asks the presenter to load the
 * transaction given in the intent. The presenter reports back through TransactionListener
 * callbacks. Three of them open a follow-up screen and finish this one, so this screen is not left
 * in the back stack. The other callbacks do nothing.
 */
package com.zallador.idport.transaction

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.presentation.auth.TransactionLoadingPresenter
import app.transaction.listener.TransactionListener
import com.zallador.idport.R
import com.zallador.idport.base.ServerCallActivity
import com.zallador.idport.error.NetworkErrorActivity
import com.zallador.idport.error.TransactionFailureActivity
import com.zallador.idport.transaction.models.OnlineTransaction

class TransactionLoadingActivity : ServerCallActivity<TransactionListener, TransactionLoadingPresenter>(), TransactionListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction_loading)
        // This has to come before loadTransaction so that presenter callbacks reach this activity.
        setModelView(this)
        // Skipping the load after recreation, for example on rotation, keeps the same transaction
        // from being loaded twice. This relies on the presenter keeping its request across
        // recreation.
        if (savedInstanceState == null) {
            // The "transactionId" extra is required, and the !! throws if an intent arrives
            // without it.
            viewModel.loadTransaction(applicationContext, intent.getStringExtra("transactionId")!!)
        }
    }

    override fun onTransactionReady(transaction: OnlineTransaction) {
        // Passes the "openPinKeyboard" extra on unchanged. It defaults to false, which is the case
        // for intents built with createIntent.
        startActivity(TransactionDetailActivity.buildOnlineIntent(this, transaction, true,
            intent.getBooleanExtra("openPinKeyboard", false)))
        finish()
    }

    /**
     * Opens the unexpected-failure screen instead of the details.
     */
    override fun onCardRead() {
        startActivity(TransactionFailureActivity.createUnexpectedIntent(this))
        finish()
    }

    /**
     * Sends the user to the network error screen and removes this screen.
     */
    override fun enableInput() {
        startActivity(NetworkErrorActivity.getStartIntent(this))
        finish()
    }

    companion object {
        private fun buildIntent(context: Context, transactionId: String): Intent {
            val intent = Intent(context, TransactionLoadingActivity::class.java)
            intent.putExtra("transactionId", transactionId)
            return intent
        }

        fun createIntent(context: Context, transactionId: String): Intent {
            return buildIntent(context, transactionId)
        }

        /**
         * Same as createIntent plus "openPinKeyboard" set to true, which onTransactionReady passes
         * to the detail screen.
         */
        fun createPinIntent(context: Context, transactionId: String): Intent {
            val intent = buildIntent(context, transactionId)
            intent.putExtra("openPinKeyboard", true)
            return intent
        }
    }

    override fun getScreenName() = "O4"
    /**
     * The remaining callbacks have nothing to do here and are left empty. getContext4 returns this
     * activity.
     */
    override fun onDataLoaded() = Unit
    override fun scrollToTop() = Unit
    override fun getContext4() = this
    override fun onTransactionStarted() = Unit
    override fun hideProgress() = Unit
    override fun showPinEntry() = Unit
    override fun onFinished() = Unit
    override fun onError() = Unit
    override fun onCancelled() = Unit
}
