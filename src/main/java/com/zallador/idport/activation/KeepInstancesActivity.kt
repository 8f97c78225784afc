/*
 * Shows a two-button screen that asks the presenter to end the session, passing true from the top
 * button and false from the bottom one, with a shared 800 ms guard against double taps. The
 * ToggleView callbacks drive the rest of the flow. onDataLoaded opens a blocking progress dialog
 * and scrollToTop closes it. setEnabled, enableInput, showBusy and hideBusy each open a different
 * next screen: PIN choice, network error, first-run home or activation failed. The companion
 * builds the launch intents, with or without a SecureString extra.
 */
package com.zallador.idport.activation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import app.activation.SecureInputPresenter
import app.ui.view.ToggleView
import com.afollestad.materialdialogs.MaterialDialog
import com.zallador.idport.R
import com.zallador.idport.base.BaseErrorActivity
import com.zallador.idport.error.NetworkErrorActivity
import com.zallador.idport.main.HomeActivity
import com.zallador.idport.utils.IdportHelper
import com.zallador.sensitiveuserinputview.SecureString

class KeepInstancesActivity : BaseErrorActivity<ToggleView, SecureInputPresenter>(), ToggleView {

    /**
     * Holds the dialog that onDataLoaded opens so that scrollToTop can close it; it stays null
     * until onDataLoaded first runs.
     */
    private var progressDialog: MaterialDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate and registers this activity with the base class as the
        // ToggleView it works with.
        super.setModelView(this)
    }

    /**
     * Both click listeners end here, and the flag goes to finishSession unchanged together with
     * the context.
     */
    private fun requestActivation(keepInstances: Boolean) {
        viewModel.finishSession(context, keepInstances)
    }

    override fun getBottomButtonTextResId(): Int {
        return R.string.keep_instance_delete_others_button
    }

    override fun getTopButtonTextResId(): Int {
        return R.string.keep_instance_keep_all_button
    }

    override fun getDescriptionResId(): Int {
        return R.string.keep_instances_description
    }

    override fun getTitleResId(): Int {
        return R.string.keep_instances_title
    }

    override fun getScreenName(): String {
        return "A32"
    }

    override fun getBottomClickListener(): View.OnClickListener {
        return object : View.OnClickListener {
            override fun onClick(view: View?) {
                // binding to avoid accidental double tap for click event
                if (SystemClock.elapsedRealtime() - lastClickTime < 800) {
                    return
                }
                lastClickTime = SystemClock.elapsedRealtime()
                requestActivation(false)
            }
        }
    }

    override fun getTopClickListener(): View.OnClickListener {
        return object : View.OnClickListener {
            override fun onClick(view: View?) {
                // binding to avoid accidental double tap for click event
                if (SystemClock.elapsedRealtime() - lastClickTime < 800) {
                    return
                }
                lastClickTime = SystemClock.elapsedRealtime()

                requestActivation(true)
            }
        }
    }

    override fun onDataLoaded() {
        val builder = MaterialDialog.Builder(context)
        // Passing true with a max of 0 gives an indeterminate spinner, and cancelable(false) keeps
        // the user from dismissing it.
        builder.progress(true, 0)
        builder.cancelable(false)
        builder.widgetColor(dialogAccent)
        builder.content(R.string.common_please_wait)
        progressDialog = builder.show()
    }

    override fun scrollToTop() {
        // Does nothing before onDataLoaded has run, and the isShowing check skips a dialog that is
        // already closed.
        progressDialog?.apply {
            if (isShowing)
                dismiss()
        }
    }

    override fun setEnabled(isEnabled: Boolean) {
        // Passes the received flag on to ChoosePinActivity. This method and the three below all
        // slide right to left and none of them finishes this screen.
        startActivity(ChoosePinActivity.newIntent(context, isEnabled))
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }

    override fun getMainImageResId(): Int {
        return R.drawable.auth_pair_error_icon
    }

    override fun enableInput() {
        startActivity(NetworkErrorActivity.getStartIntent(context))
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }

    override fun showBusy() {
        startActivity(HomeActivity.newFirstRunIntent(context))
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }

    override fun hideBusy() {
        startActivity(ActivationFailedActivity.newIntent(context))
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }

    companion object IntentFactory {

        fun createIntent(context: Context): Intent {
            val intent = Intent(context, KeepInstancesActivity::class.java)
            // Adds no extras. The return value of withNewTaskFlags is ignored, so the intent is
            // used as that call leaves it.
            IdportHelper.withNewTaskFlags(intent)
            return intent
        }

        fun createIntentWithInput(context: Context, input: SecureString): Intent {
            val intent = Intent(context, KeepInstancesActivity::class.java)
            val bundle = Bundle()
            // Stores the SecureString as a Parcelable under the key "userinput", then applies the
            // same flag helper as createIntent.
            bundle.putParcelable("userinput", input)
            intent.putExtras(bundle)
            IdportHelper.withNewTaskFlags(intent)
            return intent
        }
    }

}
