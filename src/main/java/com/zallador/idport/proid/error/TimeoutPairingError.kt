/*
 * Shows the timeout pairing error with the shared pairing error title and a single Close button.
 * Close finishes the activity with a top-to-bottom exit animation. The top button, onDataLoaded
 * and scrollToTop do nothing, and the companion creates an intent with no extras.
 */
package com.zallador.idport.proid.error

import android.content.Context
import android.content.Intent
import android.view.View
import com.zallador.idport.R
import app.common.base.BaseView
import app.viewmodel.SimpleServiceViewModel
import com.zallador.idport.base.BaseErrorActivity

class TimeoutPairingError : BaseErrorActivity<BaseView, SimpleServiceViewModel<BaseView>>() {

    override fun getDescriptionResId(): Int = R.string.timeout_pairing_error

    override fun getTitleResId(): Int = R.string.pairing_error_title

    override fun getBottomButtonTextResId(): Int = R.string.close

    /**
     * Returns 0 in place of a string resource and matches the null top listener, so the top button
     * is not configured.
     */
    override fun getTopButtonTextResId(): Int = 0

    override fun getScreenName(): String {
        return "P_E4"
    }

    override fun getBottomClickListener(): View.OnClickListener {
        return object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
                // Follows finish() so that this animation replaces the default exit animation.
                overridePendingTransition(R.anim.anim_no_anim, R.anim.top_to_bottom)
            }
        }
    }

    override fun getTopClickListener(): View.OnClickListener? {
        return null
    }

    override fun onDataLoaded() {

    }

    override fun scrollToTop() {

    }

    companion object IntentFactory {
        fun createIntent(context: Context): Intent {
            // Carries no extras or flags, so a caller without an Activity context needs to add
            // FLAG_ACTIVITY_NEW_TASK.
            return Intent(context, TimeoutPairingError::class.java)
        }
    }
}
