/*
 * Drives a PIN-setting screen. submitPin shows progress and hands the entered PIN to submitNewPin,
 * which encodes and wipes it, encrypts the bytes and starts a PIN confirmation request with a
 * PinConfirmCallback bound to this view model. That callback, and the PinChangeCallback it
 * creates, report back through hideLoading and handleResult, which are redeclared here so those
 * package classes can reach them. onCreate reads whether a new PIN is needed and, if not, the
 * activation code passed to the request. toggleProgress flips the busy flag that hideProgress
 * checks.
 */
package app.activation;

import activation.model.SdkException;

import android.content.Context;
import android.os.Bundle;

import app.ui.view.SecureInputView;

import app.viewmodel.PinViewModel;

import account.sdk.AccountService;

import com.zallador.idport.utils.AuthFlowHelper;
import com.zallador.sensitiveuserinputview.SecureString;

import logging2.Logger;

import network.base.ErrorException;

import java.nio.charset.Charset;

public class NewPinViewModel extends PinViewModel<SecureInputView> {

    private SecureString activationCode = null;

    /**
     * Set by toggleProgress and cleared only by hideProgress, so the header and cancel controls
     * are restored once per toggle.
     */
    private boolean busy = false;
    private boolean newPinRequired;
    private boolean showRetryHint;

    // Gives the callback classes of this package access to the log tag.
    static String tag() {
        return TAG;
    }

    // Redeclared so that the callback classes of this package can call them.
    @Override
    protected void hideLoading() {
        super.hideLoading();
    }

    @Override
    protected void handleResult(Context context, SdkException exception) {
        super.handleResult(context, exception);
    }

    private void hideProgress() {
        if (!busy) return;
        getViewOptional().showHeader();
        getViewOptional().showCancel();
        busy = false;
    }

    private void submitNewPin(Context appContext, SecureString newPin) {
        try {
            // The PIN is encoded to UTF-8 bytes before wipe clears the SecureString, so the bytes
            // must be taken first; after the wipe the PIN exists only in encryptionKey.
            byte[] encryptionKey = newPin.encode(Charset.forName("UTF-8"));
            newPin.wipe();
            String encryptedPin = AuthFlowHelper.encryptData(encryptionKey);

            AccountService service = AccountService.getInstance(appContext);
            boolean biometricRequired = AuthFlowHelper.isFingerprintAvailable(appContext);

            // The result arrives later through PinConfirmCallback, which holds this view model and
            // the context so it can update the view and route errors.
            AuthFlowHelper.requestPinConfirmation(service,
                    encryptedPin, activationCode, newPinRequired, biometricRequired,
                    new PinConfirmCallback(this, appContext));
        } catch (Exception e) {
            // A failure while encoding, encrypting or starting the request ends the loading state
            // here, because no callback will run to do it.
            Logger.recordException(e, true);
            hideLoading();

            getViewOptional().hideProgress();
            getViewOptional().showLoader();
        }
    }

    public void submitPin(final Context appContext) {
        getViewOptional().showProgress();
        showLoading();
        submitNewPin(appContext, pin);
    }

    public void toggleProgress() {
        if (busy) {
            hideProgress();
        } else {
            getViewOptional().showSubmit();
            getViewOptional().hidePreview();
            busy = true;
        }
    }

    public void setShowRetryHint(boolean showRetryHint) {
        this.showRetryHint = showRetryHint;
    }

    @Override
    public void onError(SdkException exception) {
        if (exception instanceof ErrorException) {
            // Error codes 101 to 104 each pick one view change; any other code, or an exception
            // that is not an ErrorException, falls through to showLoader.
            switch (exception.getErrorCode()) {
                case 101:
                    getViewOptional().hideCodeInput();
                    return;
                case 102:
                    getViewOptional().showSummary();
                    return;
                case 103:
                case 104:
                    getViewOptional().showCodeInput();
                    return;
            }

        }
        getViewOptional().showLoader();
    }

    @Override
    public void onEvent(SdkException event) {
        getViewOptional().enableInput();
    }

    @Override
    public void onDigitEntered(char digit) {
        // The retry hint is hidden on the first digit after it was enabled, and the flag is
        // cleared so later digits skip this step.
        if (showRetryHint) {
            getViewOptional().hideHeader();
            showRetryHint = false;
        }
        super.onDigitEntered(digit);
    }

    @Override
    public void onCreate(Bundle arguments, Bundle savedInstance) {
        super.onCreate(arguments, savedInstance);
        if (arguments != null) {
            // A missing flag defaults to true, so the activation code is read only when the
            // arguments explicitly say no new PIN is required; otherwise activationCode stays
            // null.
            newPinRequired = arguments.getBoolean("new_pin_required", true);
            if (!newPinRequired) {
                activationCode = arguments.getParcelable("activation_code");
            }
        }
    }
}
