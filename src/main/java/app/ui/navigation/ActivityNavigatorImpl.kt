/*
 * Implements the LifecycleListener navigation callbacks by starting activation activities from a
 * given Context. The class holds no state, so one instance can serve any caller.
 */
package app.ui.navigation

import android.app.Activity
import android.content.Context
import com.zallador.idport.R
import com.zallador.idport.activation.ActivationQrCodeScannerActivity
import com.zallador.idport.activation.EnterActivationCodeActivity
import com.zallador.idport.activation.EnterUsernameActivity
import appevents.LifecycleListener

class ActivityNavigatorImpl() :
    LifecycleListener {
    /**
     * Each call opens a different screen with the same slide-in-from-bottom and
     * fade-out animation.
     */
    override fun openManualFlowTwo(context: Context) {
        // The context must be an Activity, because the cast that follows throws ClassCastException
        // otherwise. overridePendingTransition must run right after startActivity for it to apply
        // to that launch.
        context.startActivity(EnterUsernameActivity.createFlowTwoIntent(context))
        (context as Activity).overridePendingTransition(R.anim.slide_in_bottom, R.anim.fade_out)
    }

    override fun openActivationCode(context: Context) {
        context.startActivity(EnterActivationCodeActivity.createIntent(context))
        (context as Activity).overridePendingTransition(R.anim.slide_in_bottom, R.anim.fade_out)
    }

    /**
     * Flow one and flow two open the same EnterUsernameActivity and differ only in the intent its
     * factory builds.
     */
    override fun openManualFlowOne(context: Context) {
        context.startActivity(EnterUsernameActivity.createFlowOneIntent(context))
        (context as Activity).overridePendingTransition(R.anim.slide_in_bottom, R.anim.fade_out)
    }

    override fun openQrScanner(context: Context) {
        context.startActivity(ActivationQrCodeScannerActivity.newIntent(context))
        (context as Activity).overridePendingTransition(R.anim.slide_in_bottom, R.anim.fade_out)
    }
}
