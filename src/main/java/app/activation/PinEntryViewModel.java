/*
 * Runs a two-step PIN entry. The first submission is checked against the PIN length in the stored
 * configuration and kept as storedPin, and the second must equal it before activate runs. activate
 * encodes and wipes the PIN, wraps it in a PinAuthenticator and finishes the transaction with a
 * JSON context carrying keepInstances from the creation arguments. It then reports failure through
 * handleResult, or success by registering the push token and resetting state. awaitingConfirmation
 * decides which step onPinSubmitted performs, and errorShown marks a rejected entry so the next
 * digit clears the error.
 */
package app.activation;

import activation.model.SdkException;

import android.content.Context;
import android.os.Bundle;

import app.biometric.PinAuthenticator;

import app.ui.view.MainView;

import app.viewmodel.PinViewModel;

import account.sdk.AccountService;

import com.zallador.idport.utils.AuthFlowHelper;
import com.zallador.idport.utils.IdportHelper;
import com.zallador.sensitiveuserinputview.SecureString;

import input.ResultView;

import logging2.Logger;

import org.json.JSONObject;

import settings.ConfigClient;

import app.events.AppPreferences;

import java.nio.charset.Charset;

public class PinEntryViewModel extends PinViewModel<MainView> {

    private SecureString storedPin = null;

    /**
     * True between an accepted first entry and the next submission; onBindView uses it to show the
     * confirmation step again when a view is bound.
     */
    private boolean awaitingConfirmation = false;
    private boolean errorShown = false;

    private boolean keepInstances = false;

    private void activate(final Context context, final SecureString pin) {
        try {
            AccountService service = AccountService.getInstance(context);
            // keepInstances is a boolean, so the concatenation forms valid JSON such as
            // {"keepInstances": false}.
            JSONObject appContextData = new JSONObject("{\"keepInstances\": " + keepInstances + "}");

            PinAuthenticator authenticator = new PinAuthenticator(pin.encode(Charset.forName("UTF-8")));
            pin.wipe();

            AuthFlowHelper.finishTransaction(service, appContextData, authenticator, new ResultView() {
                @Override
                public void showOutcome(SdkException err) {
                    Logger.logDebug(TAG, "onFinishFailure");
                    Logger.recordException(err, true);
                    hideLoading();
                    getViewOptional().hideProgress();
                    handleResult(context, err);
                }

                @Override
                public void dismissOutcome() {
                    Logger.logDebug(TAG, "onFinishSuccess");
                    AuthFlowHelper.registerPushToken(context);
                    IdportHelper.resetState(context);

                    hideLoading();
                    getViewOptional().hideProgress();
                    getViewOptional().refresh();
                }
            });
        } catch (Exception err) {
            // A failure before the request starts ends loading here, because no ResultView method
            // will run.
            Logger.recordException(err, true);
            hideLoading();
            getViewOptional().hideProgress();
            getViewOptional().showHome();
        }
    }

    /**
     * Returns false when the check fails, and also when reading the preferences or the
     * configuration throws, so a lookup error rejects the PIN instead of propagating.
     */
    private boolean isPinValid(Context context, String pin) {
        boolean valid = false;
        try {
            final ConfigClient configClient = new ConfigClient(context);
            String tmpId = AppPreferences.getInstance(context).getTmpDomain();
            valid = IdportHelper.isAcceptablePin(pin, configClient.getStoredRevision(tmpId).getInt("pinLength"));
        } catch (Exception err) {
            Logger.recordException(err, true);
        }
        return valid;
    }

    @Override
    public void onError(SdkException err) {
        getViewOptional().showHome();

    }

    @Override
    public void onEvent(SdkException err) {
        getViewOptional().hideMenu();
        getViewOptional().showNotifications();
        getViewOptional().enableInput();
    }

    @Override
    public void onDigitEntered(char digit) {
        if (errorShown) {
            getViewOptional().openSettings2();
            errorShown = false;
        }
        super.onDigitEntered(digit);
    }

    @Override
    public void onCreate(Bundle arguments, Bundle savedInstance) {
        super.onCreate(arguments, savedInstance);
        // A missing flag leaves keepInstances false.
        keepInstances = arguments.getBoolean("keepInstances", false);
    }

    @Override
    public void onBindView(MainView view) {
        super.onBindView(view);
        if (awaitingConfirmation) {
            getViewOptional().showAbout();
        }
    }

    public void onPinSubmitted(Context context) {
        if (awaitingConfirmation) {
            awaitingConfirmation = false;
            if (pin.equals(storedPin)) {
                showLoading();
                getViewOptional().showProgress();
                activate(context, pin);
            } else {
                // A mismatch drops the stored PIN, so the user starts again from the first entry
                // instead of retrying only the confirmation.
                storedPin = null;
                clearPin();
                getViewOptional().hideMenu();
                errorShown = true;
                getViewOptional().logout();
            }
        } else {
            // The PIN is copied into a plain String only for the length check in isPinValid.
            final String clearPin = new String(pin.copyChars());
            if (!isPinValid(context, clearPin)) {
                errorShown = true;
                clearPin();
                getViewOptional().hideMenu();
                getViewOptional().showMenu();
                return;
            }
            // A clone is kept so that the later comparison with pin uses a separate copy of this
            // first entry.
            storedPin = pin.clone();
            clearPin();
            awaitingConfirmation = true;
            getViewOptional().hideMenu();
            getViewOptional().showAbout();
        }
    }
}
