package com.zallador.idport.transaction

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zallador.idport.base.ServerCallActivity

/**
 * Both factory methods put the id under "transactionId". Only the PIN variant adds
 * "openPinKeyboard".
 */
class TransactionLoadingActivity : ServerCallActivity<Any, Any>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131558455)
        setModelView(this)
    }

    companion object {
        private fun buildIntent(context: Context, transactionId: String): Intent {
            val intent = Intent(context, TransactionLoadingActivity::class.java)
            intent.putExtra("transactionId", transactionId)
            return intent
        }

        /**
         * Leaves "openPinKeyboard" unset, so whatever reads it falls back to its own default.
         */
        fun createIntent(context: Context, transactionId: String): Intent {
            return buildIntent(context, transactionId)
        }

        fun createPinIntent(context: Context, transactionId: String): Intent {
            val intent = buildIntent(context, transactionId)
            intent.putExtra("openPinKeyboard", true)
            return intent
        }
    }

    override fun getScreenName() = "O4"
    /**
     * Data loading and scrolling need no handling on this screen.
     */
    override fun onDataLoaded() = Unit
    override fun scrollToTop() = Unit
}
