/*
 * Starts a session for a username and PIN and relays the SDK's replies to a PinView. initialize
 * shows progress, opens loading and passes three listeners to initiateSession. A
 * SecureInputListener shows retry counts and PIN dialogs. A PinEntryView, when asked for the PIN,
 * finishes the transaction with a PinAuthenticator and a ResultView. A failure handler covers
 * errors from starting the session. Each listener method ends the loading state before it changes
 * the view, and errors reach handleResult with the context captured at initialize. onCreate
 * supplies the username, and toggleProgress flips the inProgress flag that hideProgress checks.
 */
package app.activation;

import activation.model.SdkException;

import android.content.Context;
import android.os.Bundle;

import app.biometric.PinAuthenticator;

import app.ui.view.PinView;

import app.viewmodel.PinViewModel;

import account.sdk.AccountService;

import com.zallador.idport.utils.AuthFlowHelper;
import com.zallador.sensitiveuserinputview.SecureString;

import input.PinEntryView;
import input.ResultView;
import input.SecureInputListener;

import logging2.Logger;

import network.base.ErrorException;

import java.nio.charset.Charset;

public class UsernameViewModel extends PinViewModel<PinView> {

    /**
     * Set by toggleProgress and cleared only by hideProgress, which does nothing when it is
     * already false.
     */
    private boolean inProgress = false;
    /**
     * Null until onCreate reads it from the arguments; it stays null if there are no arguments or
     * the key is absent.
     */
    private String username = null;

    private PinEntryView createPinCallback(final Context appContext) {
        return new PinEntryView() {
            @Override
            public void showSecureInput(AccountService service, SecureString savedPin) {
                // The saved PIN is encoded before wipe clears it, so the authenticator then holds
                // the only copy of the bytes.
                PinAuthenticator authenticator = new PinAuthenticator(savedPin.encode(Charset.forName("UTF-8")));
                savedPin.wipe();
                // The outcome of the finish step arrives through createResultCallback, which ends
                // loading and hides progress on both success and failure.
                AuthFlowHelper.finishTransaction(service, null, authenticator, createResultCallback());
            }

            @Override
            public void showSecureValue(SecureString secureValue) {
                hideLoading();
                getViewOptional().setSecurePin(secureValue);
            }

            @Override
            public void showResult(SdkException err) {
                hideLoading();
                getViewOptional().hideProgress();
                getViewOptional().hideKeyboard2();
                handleResult(appContext, err);
            }

            @Override
            public void clearPin() {
                hideLoading();
                getViewOptional().showSuccess();
            }

            @Override
            public void hidePin() {
                hideLoading();
                getViewOptional().hideProgress();
                getViewOptional().showPinSaved();
            }
        };
    }

    private ResultView createResultCallback() {
        return new ResultView() {
            @Override
            public void showOutcome(SdkException err) {
                hideLoading();
                getViewOptional().hideProgress();
                getViewOptional().hideLoading();
            }

            @Override
            public void dismissOutcome() {
                hideLoading();
                getViewOptional().hideProgress();
                getViewOptional().clearPin();
            }
        };
    }

    private SecureInputListener createProgressCallback(final Context appContext) {
        return new SecureInputListener() {
            @Override
            public void onSecureInput(int retryCount, String message, SecureString passwordBytes) {
                hideLoading();
                getViewOptional().hideProgress();
                getViewOptional().showPinDialog(retryCount, message, passwordBytes);
            }

            @Override
            public void onInputChanged(int retryCount, String message) {
                hideLoading();
                getViewOptional().hideProgress();
                getViewOptional().showCounter(retryCount, message);
            }

            @Override
            public void onInputError(SdkException err) {
                hideLoading();
                getViewOptional().hideProgress();
                getViewOptional().hideKeyboard2();
                handleResult(appContext, err);
            }

            @Override
            public void onInputCleared() {
                hideLoading();
                getViewOptional().hideProgress();
                getViewOptional().hideLoading();
            }
        };
    }

    private void hideProgress() {
        if (!inProgress) return;
        getViewOptional().showLockout();
        getViewOptional().showBackButton();
        inProgress = false;
    }

    /**
     * Serves as the failure handler passed to initiateSession. It logs and records the error, ends
     * loading and hides progress before handleResult, the same order as the PinEntryView failure
     * path but without hideKeyboard2.
     */
    private void handleInitFailure(Context appContext, SdkException err) {
        Logger.logWarning(TAG, "onInitFailure");
        Logger.recordException(err, false);
        hideLoading();
        getViewOptional().hideProgress();
        handleResult(appContext, err);
    }

    /**
     * showLoading is paired with hideLoading in every callback and in the catch below. A path that
     * skipped hideLoading would leave the request open.
     */
    public void initialize(Context appContext) {
        getViewOptional().showProgress();
        showLoading();

        try {
            // username is passed as it is, so it is null here if onCreate received no username.
            AuthFlowHelper.initiateSession(appContext, username, pin,
                    createProgressCallback(appContext), createPinCallback(appContext), exception -> handleInitFailure(appContext, exception));
        } catch (Exception err) {
            // Reached when starting the session throws; no listener will then run, so loading is
            // ended here.
            Logger.recordException(err, true);
            hideLoading();
            getViewOptional().hideProgress();
            getViewOptional().hideLoading();
        }
    }

    public void toggleProgress() {
        if (inProgress) {
            hideProgress();
        } else {
            getViewOptional().showFooter();
            getViewOptional().closeScreen();
            inProgress = true;
        }
    }

    @Override
    public void onError(SdkException err) {
        // Codes 101, 102, 105, 106 and 310 each select one view change; any other code, or an
        // exception that is not an ErrorException, ends at hideLoading on the view.
        if (err instanceof ErrorException) {
            switch (err.getErrorCode()) {
                case 106: {
                    getViewOptional().showSetupHint();
                    return;
                }
                case 102: {
                    getViewOptional().showLoading();
                    return;
                }
                case 101: {
                    getViewOptional().resetPin();
                    return;
                }
                case 105: {
                    getViewOptional().showRetry();
                    return;
                }
                case 310: {
                    getViewOptional().showPinPad();
                    return;
                }
            }
        }

        getViewOptional().hideLoading();
    }


    @Override
    public void onEvent(SdkException err) {
        getViewOptional().enableInput();
    }

    @Override
    public void onCreate(Bundle arguments, Bundle savedInstance) {
        super.onCreate(arguments, savedInstance);
        if (arguments != null) {
            username = arguments.getString("username");
        }
    }

}
