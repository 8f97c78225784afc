/*
 * Finishes a transaction using a PIN held as a SecureString that is restored from saved state, and
 * reports progress through the view. With no stored input, finishSession only sets the view's
 * enabled state. Otherwise it builds a JSON options object, wraps the encoded input in a
 * PinAuthenticator, wipes the input, and passes both to AuthFlowHelper.finishTransaction together
 * with a result callback. The failure callback and the catch block share the same hide-loading and
 * hide-busy cleanup, while success registers the push token and shows the busy state. onCreate is
 * the only place userInput is assigned, so it must run before finishSession can authenticate.
 */
package app.activation

import account.sdk.AccountService
import android.content.Context
import android.os.Bundle
import app.biometric.PinAuthenticator
import input.ResultView
import com.zallador.idport.utils.AuthFlowHelper
import com.zallador.sensitiveuserinputview.SecureString
import logging2.Logger
import org.json.JSONObject
import app.viewmodel.SimpleServiceViewModel
import activation.model.SdkException
import app.ui.view.ToggleView
import java.nio.charset.Charset

class SecureInputPresenter : SimpleServiceViewModel<ToggleView>() {

    private var userInput: SecureString? = null

    override fun onError(exception: SdkException) {
        viewOptional.hideBusy()
    }

    override fun onEvent(exception: SdkException) {
        viewOptional.enableInput()
    }

    fun finishSession(context: Context, keepInstances: Boolean) {
        // With no stored input there is nothing to authenticate with, so the keepInstances flag is
        // simply copied into the view's enabled state.
        if (userInput == null) {
            viewOptional.setEnabled(keepInstances)
        } else {
            try {
                showLoading()
                // keepInstances is a Boolean, so the template always produces valid JSON, for
                // example {"keepInstances": true}.
                val json = "{\"keepInstances\": $keepInstances}"
                val jsonKeepingInstances = JSONObject(json)
                val accountService = AccountService.getInstance(context)
                // The bytes are encoded here, before the wipe below, so the authenticator gets the
                // input's content.
                val authenticator = PinAuthenticator(userInput!!.encode(Charset.forName("UTF-8")))
                // The input is copied into the authenticator and then wiped from memory
                userInput!!.wipe()
                AuthFlowHelper.finishTransaction(
                    accountService,
                    jsonKeepingInstances,
                    authenticator,
                    object : ResultView {
                        // On failure this logs the warning, records the exception, and clears both
                        // the loading and busy indicators, the same cleanup as the catch block.
                        override fun showOutcome(exception: SdkException) {
                            Logger.logWarning(tag, "onFinishFailure")
                            Logger.recordException(exception, true)
                            hideLoading()
                            viewOptional.hideBusy()
                        }

                        // On success the push token is registered for this context and the view is
                        // switched to its busy state instead of being cleared.
                        override fun dismissOutcome() {
                            Logger.logDebug(tag, "onFinishSuccess")
                            AuthFlowHelper.registerPushToken(context)
                            hideLoading()
                            viewOptional.showBusy()
                        }
                    }
                )
            } catch (exception: Exception) {
                // Any exception from building the JSON, getting the service, creating the
                // authenticator or calling finishTransaction gets the same cleanup as the failure
                // callback.
                Logger.recordException(exception, true)
                hideLoading()
                viewOptional.hideBusy()
            }
        }
    }

    override fun onCreate(savedState: Bundle?, args: Bundle?) {
        super.onCreate(savedState, args)
        // Restores the input under the key "userinput". When there is no saved state it stays
        // null, and finishSession takes the enable-only branch.
        userInput = savedState?.getParcelable<SecureString>("userinput")
    }

}
