/*
 * Drives the credentials screen from the username, PIN and configuration id in the arguments to a
 * finished authentication. updateCertificates starts the chain: after the download is reported to
 * its ConfigCallback, a domain is chosen and stored, its trust list is requested and checked with
 * verifySignature, and checkRootState runs, and only its success starts PIN verification.
 * startPinVerification opens a session with three callbacks built here, and the PIN callback
 * finishes the transaction with a ResultView. SDK exceptions from these stages go to handleResult,
 * while onError maps ErrorException codes to view states.
 */
package app.activation;

import account.sdk.AccountService;
import activation.model.SdkException;
import android.content.Context;
import android.os.Bundle;
import app.biometric.PinAuthenticator;
import app.events.AppPreferences;
import app.events.TrustListClient;
import app.security.setup.TrustListUpdater;
import app.security2.TrustedSslProvider;
import app.ui.view.PinInputView2;
import app.viewmodel.RootCheckViewModel;
import com.zallador.idport.utils.AuthFlowHelper;
import com.zallador.idport.utils.IdportHelper;
import com.zallador.sensitiveuserinputview.SecureString;
import input.PinEntryView;
import input.ProgressView;
import input.ResultView;
import input.SecureInputListener;
import java.nio.charset.Charset;
import java.util.HashMap;
import logging2.Logger;
import network.base.ErrorException;
import settings.ConfigCallback;

public class CredentialsPresenter extends RootCheckViewModel<PinInputView2> {
    /**
     * Builds the PIN-stage callback for the session opened in startPinVerification, capturing
     * context so failures can reach handleResult.
     */
    private PinEntryView createPinCallback(Context context) {
        return new PinEntryView() {

            @Override
            public void showSecureInput(AccountService accountService, SecureString pin) {
                // The PIN is encoded to UTF-8 for the authenticator before wipe() clears the
                // SecureString, so these two steps must stay in this order.
                PinAuthenticator auth = new PinAuthenticator(pin.encode(Charset.forName("UTF-8")));

                // remove PIN from memory
                pin.wipe();

                ResultView view = createSecureCallback(context);
                // The outcome of the finished transaction comes back through the ResultView built
                // just above.
                AuthFlowHelper.finishTransaction(accountService, null, auth, view);
            }

            @Override
            public void showSecureValue(SecureString pin) {
                hideLoading();
                getViewOptional().setSecureInput(pin);
            }

            @Override
            public void showResult(SdkException exception) {
                handleResult(context, exception);
            }

            @Override
            public void clearPin() {
                hideLoading();
                getViewOptional().showHelp();
            }

            @Override
            public void hidePin() {
                getViewOptional().showAlert();
            }
        };
    }

    /**
     * Builds the callback for the end of the transaction: a failure goes to handleResult, and
     * dismissOutcome only asks the view for its warnings.
     */
    private ResultView createSecureCallback(Context context) {
        return new ResultView() {

            @Override
            public void showOutcome(SdkException exception) {
                handleResult(context, exception);
            }

            @Override
            public void dismissOutcome() {
                getViewOptional().showWarnings();
            }
        };
    }

    /**
     * Builds the validation-stage listener, which passes counters, input and the secure data
     * straight to the view and sends errors to handleResult.
     */
    private SecureInputListener createValidationCallback(Context context) {
        return new SecureInputListener() {

            @Override
            public void onInputChanged(int counter, String input) {
                getViewOptional().showStatus(counter, input);
            }

            @Override
            public void onInputCleared() {
                getViewOptional().hideLoading();
            }

            @Override
            public void onInputError(SdkException exception) {
                handleResult(context, exception);
            }

            @Override
            public void onSecureInput(int counter, String validationCode, SecureString data) {
                getViewOptional().showPinPadDialog(counter, validationCode, data);
            }
        };
    }

    /**
     * Init-failure handler for the session: it logs, records the exception with false as the
     * second flag, then hands it to handleResult.
     */
    private void handleInitFailure(Context context, SdkException exception) {
        Logger.logWarning(tag, "onInitFailure");
        Logger.recordException(exception, false);
        handleResult(context, exception);
    }

    /**
     * Reached only from the root-check success inside updateCertificates, after the trust list was
     * verified.
     */
    private void startPinVerification(Context context) {
        // start authentication transaction
        try {
            // A null secret makes toCharArray throw; the catch below records it and hides the
            // loader, so no session starts.
            SecureString pin = new SecureString(secret.toCharArray());

            // start transaction based on username
            AuthFlowHelper.initiateSession(context, title, pin,
                    createValidationCallback(context),
                    createPinCallback(context),
                    exception -> handleInitFailure(context, exception)
            );

        } catch (Exception e) {
            Logger.recordException(e, true);

            // unexpected error
            getViewOptional().hideLoading();
        }
    }

    public void updateCertificates(Context context) {
        IdportHelper.sendMessage(context, title, subtitle, new ConfigCallback() {

            // Puts the downloaded certificate in a map keyed by domainName and verifies it with
            // the inherited rootChecker.
            private void initCmSdk(String domainName, Context context, TrustListUpdater trustListUpdater) {
                TrustedSslProvider certs = (TrustedSslProvider) trustListUpdater.getTalsecCertificate();
                HashMap<String, TrustedSslProvider> hashMap = new HashMap<>();

                hashMap.put(domainName, certs);

                int resCode = new TrustListClient()
                        .verifySignature(context, rootChecker, hashMap);

                // Any non-zero result ends the chain with a RuntimeException carrying the code,
                // before checkRootState is called.
                if (resCode != 0) {
                    // Failed to initialize CM
                    throw new RuntimeException("Failed to init CM SDK, result = " + resCode);
                }

                // check root state
                checkRootState(context, domainName, new ProgressView() {

                    // Of the root-check callbacks, showBusy starts PIN verification, showResultOf
                    // records and handles the failure, and hideBusy only hides the loader.
                    @Override
                    public void showBusy() {
                        Logger.logDebug(tag, "onSuccess");

                        startPinVerification(context);
                    }

                    @Override
                    public void showResultOf(SdkException exception) {
                        Logger.recordException(exception, false);
                        Logger.logWarning(tag, "onFailure");
                        handleResult(context, exception);
                    }

                    @Override
                    public void hideBusy() {
                        Logger.logWarning(tag, "onException");
                        getViewOptional().hideLoading();
                    }
                });
            }

            @Override
            public void onError(SdkException exception) {
                Logger.logWarning(tag, "onDownloadFailure");
                Logger.recordException(exception, true);
                handleResult(context, exception);
            }

            @Override
            public void onSuccess() {
                Logger.logDebug(tag, "onDownloadSuccess");

                // The configuration id wins when present; otherwise the domain part of the
                // username is used. For example, title "a@b" with a null subtitle splits to ["a",
                // "b"], giving "b".
                String certificateName;
                if (subtitle != null) {
                    certificateName = subtitle;
                } else if (title != null && title.split("@").length > 1) {
                    // A title such as "a@" splits to just ["a"] because trailing empty strings are
                    // dropped, so it reaches the else branch like a null title.
                    certificateName = title.split("@")[1];
                } else {
                    // no domain available: hide any loader and return to welcome
                    hideLoading();
                    getViewOptional().hideLoading();
                    return;
                }

                AppPreferences.getInstance(context)
                        .setTmpDomain(certificateName);

                try {
                    final TrustListClient trustListClient = new TrustListClient();

                    // The same name is passed to initCmSdk, where it keys the certificate map and
                    // the root check.
                    trustListClient.requestTrustList(context, "case", certificateName, trustListUpdater -> initCmSdk(certificateName, context, trustListUpdater));

                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logError(tag, "Talsec Certificates update failed!");

                    hideLoading();
                    getViewOptional().hideLoading();
                }
            }

            // No new revision continues exactly as a successful download.
            @Override
            public void onNoUpdate() {
                Logger.logDebug(tag, "onNoNewRevision");
                onSuccess();
            }
        });
    }

    // lifecycle

    @Override
    public void onBindView(PinInputView2 view) {
        super.onBindView(view);

        // The loader stays until both the username and the PIN are known; then the username is
        // shown with the masked value.
        if (title == null || secret == null) {
            getViewOptional().showLoading();
        } else {
            getViewOptional().showMessages(title, getMaskedValue());
        }
    }

    @Override
    public void onError(SdkException exception) {
        // Only ErrorException codes map to view states; other SdkException types, and codes not
        // listed, end in hideLoading on the view.
        if (exception instanceof ErrorException) {

            switch (exception.getErrorCode()) {
                case 310: {
                    getViewOptional().showResend();
                    break;
                }

                case 101: {
                    getViewOptional().showSpinner();
                    break;
                }

                case 102: {
                    getViewOptional().showLock();
                    break;
                }

                case 105: {
                    getViewOptional().showClose();
                    break;
                }

                case 106: {
                    getViewOptional().resetInput();
                    break;
                }

                case 44: {
                    getViewOptional().clearErrors();
                    break;
                }

                default: {
                    getViewOptional().hideLoading();
                    break;
                }
            }
        } else {
            getViewOptional().hideLoading();
        }
    }

    @Override
    public void onEvent(SdkException exception) {
        getViewOptional().enableInput();
    }

    @Override
    public void showRootWarning() {
        // The root warning hands the view the PIN and the username.
        getViewOptional().showPairDetail(secret, title);
    }

    // lifecycle

    @Override
    public void onCreate(Bundle arguments, Bundle state) {
        super.onCreate(arguments, state);
        // With null arguments nothing is read; a missing key yields null through the null default,
        // which onBindView treats as not yet known.
        if (arguments != null) {
            // received username, PIN and configuration id
            title = arguments.getString("username", null);
            secret = arguments.getString("pin", null);
            subtitle = arguments.getString("spoc_conf_id", null);
        }
    }
}
