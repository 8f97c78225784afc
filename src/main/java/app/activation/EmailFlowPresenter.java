/*
 * Handles the email step of activation, acting on the flow number from the arguments. submitEmail
 * validates the address and then, per flow, shows it as title, pauses with the loader before
 * moving on, or (flow 1) downloads configuration for its domain. That download path fetches the
 * domain's trust list, checks it with verifySignature and then calls handleRootStatus.
 * handleRootStatus asks IdportHelper for the root status and then shows a per-flow screen, fetches
 * properties or clears the warning. Failures of the download and of the root check go to
 * handleResult.
 */
package app.activation;

import activation.model.SdkException;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Patterns;
import app.events.AppPreferences;
import app.events.TimberLogger;
import app.events.TrustListClient;
import app.security.setup.TrustListUpdater;
import app.security2.TrustedSslProvider;
import app.ui.view.RegistrationView;
import app.viewmodel.ServiceViewModel;
import com.zallador.idport.utils.IdportHelper;
import com.zallador.idport.utils.RootState;
import input.ProgressView;
import java.util.HashMap;
import logging2.Logger;
import settings.ConfigCallback;

public class EmailFlowPresenter extends ServiceViewModel<RegistrationView> {

    private static final String TAG = "h";

    /**
     * Passed as the second argument of verifySignature in initCmSdk.
     */
    private TimberLogger cmSdk = new TimberLogger();
    /**
     * Read from "act_flow"; Bundle.getInt gives 0 when the key is absent, and 0 matches no case in
     * submitEmail, so a valid email then triggers nothing.
     */
    private int flowType;
    /** The activation code of a QR3 code (flow 3), handed on with the email. */
    private String pin;

    /**
     * The pin parameter shadows the field; fetchCertificates, used only for flow 1, passes the
     * email as username and null as pin, so a root warning there ends in showHint.
     */
    private void handleRootStatus(Context context, String domain, String username, String pin, ProgressView view) {
        RootState status = IdportHelper.getRootStatus(context, domain);
        switch (status) {
            // Each flow's screen needs its own data; when that data is missing, the flow falls
            // back to showWelcome.
            case ROOT_WARNING:
                hideLoading();
                // show the screen of the current flow if its data is present
                switch (flowType) {
                    case 4:
                        if (pin != null && username != null) {
                            getViewOptional().showDetail(username, pin);
                            break;
                        }
                        // missing credentials
                        getViewOptional().showWelcome();
                        break;

                    case 3:
                        if (username != null && pin != null) {
                            getViewOptional().showPair(username, pin);
                            break;
                        }
                        getViewOptional().showWelcome();
                        break;

                    case 2:
                        if (username != null) {
                            getViewOptional().showWarning(username);
                            break;
                        }
                        // no username
                        getViewOptional().showWelcome();
                        break;

                    case 1:
                        if (username != null) {
                            getViewOptional().showHint(username);
                            break;
                        }
                        // missing username
                        getViewOptional().showWelcome();
                        break;

                    default:
                        getViewOptional().showWelcome();
                        break;

                }
                break;

            // Without root, or with root enabled, properties are fetched and their outcome returns
            // through the given ProgressView.
            case NO_ROOT:
            case ROOT_ENABLED:
                IdportHelper.fetchProperties(context, view);
                break;

            case ROOT_DISABLED:
                hideLoading();
                getViewOptional().clearWarning();
                break;

            default:
                getViewOptional().showWelcome();
                break;
        }
    }

    /**
     * Flow 1 only: shows the loader and sends the email with no configuration id; onSuccess and
     * onNoUpdate both go on to the trust-list request.
     */
    private void fetchCertificates(Context context, String email) {
        showLoading();
        IdportHelper.sendMessage(context, email, null, new ConfigCallback() {

            // Keys the certificate by the email's domain, verifies it with cmSdk, and continues to
            // handleRootStatus only when the result is zero; otherwise a RuntimeException ends the
            // chain.
            private void initCmSdk(String[] userAndDomain, Context context,
                    String certificateName, String email, TrustListUpdater trustListUpdater) {
                TrustedSslProvider certs = (TrustedSslProvider) trustListUpdater.getTalsecCertificate();
                HashMap<String, TrustedSslProvider> hashMap = new HashMap<>();
                hashMap.put(userAndDomain[1], certs);

                int resCode = new TrustListClient()
                          .verifySignature(context, cmSdk, hashMap);
                if (resCode != 0) {
                    // Failed to initialize CM
                    throw new RuntimeException("Failed to init CM SDK, result = " + resCode);
                }

                // Each callback first hides the loader; showBusy then shows the email as title,
                // showResultOf records and handles the failure, and hideBusy returns to the
                // welcome screen.
                handleRootStatus(context, certificateName, email, null, new ProgressView() {

                    @Override
                    public void showBusy() {
                        hideLoading();
                        getViewOptional().showTitle(email);
                    }

                    @Override
                    public void showResultOf(SdkException exception) {
                        Logger.recordException(exception, false);
                        hideLoading();
                        handleResult(context, exception);
                    }

                    @Override
                    public void hideBusy() {
                        hideLoading();
                        getViewOptional().showWelcome();
                    }
                });
            }

            @Override
            public void onSuccess() {
                Logger.logDebug(TAG, "onDownloadSuccess");

                // The email passed isValidEmail, so it contains '@': "a@b" splits to ["a", "b"]
                // and the domain is "b".
                String[] userAndDomain = email.split("@");
                String certificateName = userAndDomain[1];
                AppPreferences.getInstance(context)
                        .setTmpDomain(certificateName);

                try {
                    final TrustListClient trustListClient = new TrustListClient();
                    trustListClient.requestTrustList(context, "case", userAndDomain[1], cb -> initCmSdk(userAndDomain, context, certificateName, email, cb));

                } catch (Exception e) {
                    // If requestTrustList throws, the loader is hidden and the view goes back to
                    // the welcome screen.
                    e.printStackTrace();
                    Logger.logError(TAG, "Talsec Certificates update failed!");

                    hideLoading();
                    getViewOptional().showWelcome();
                }
            }

            @Override
            public void onError(SdkException exception) {
                Logger.recordException(exception, true);
                hideLoading();
                handleResult(context, exception);
            }

            // No new revision continues exactly as a successful download.
            @Override
            public void onNoUpdate() {
                Logger.logDebug(TAG, "onNoNewRevision");
                onSuccess();
            }
        });
    }

    /**
     * Shows the loader for 500 ms, then hides it and hands the email and the QR3 code's activation
     * code on to the credentials screen.
     */
    private void proceedWithDelay(Context context, String email) {
        showLoading();
        // new Handler() posts to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            hideLoading();
            getViewOptional().showCredentials(email, pin);
        }, 500);
    }

    /**
     * Used by flow 4: the loader shows for 500 ms and is then hidden, with no screen change.
     */
    private void proceedAfterDelay() {
        showLoading();
        Handler handler = new Handler();
        handler.postDelayed(this::hideLoading, 500);
    }

    /**
     * Null or empty input fails before the pattern is tried; otherwise the whole string must match
     * the platform email pattern, so leading or trailing spaces fail.
     */
    private boolean isValidEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }
    }

    /**
     * Only error code 44 is acted on, by showing the accept control; other codes leave the view
     * unchanged.
     */
    @Override
    public void onError(SdkException exception) {
        switch (exception.getErrorCode()) {
            case 44: {
                getViewOptional().showAccept();
                return;
            }
        }
    }

    @Override
    public void onEvent(SdkException exception) {
        getViewOptional().enableInput();
    }

    @Override
    public void onCreate(Bundle arguments, Bundle state) {
        super.onCreate(arguments, state);

        if (arguments != null) {
            flowType = arguments.getInt("act_flow");
            pin = arguments.getString("act_pin", null);
        }
    }

    public void submitEmail(Context context, String input) {
        // An invalid address shows the countdown, hides the accept control and submits nothing.
        if (!isValidEmail(input)) {
            getViewOptional().showCountdown();
            getViewOptional().hideAccept();
            return;
        }

        // submit
        switch (flowType) {
            case 3:
                proceedWithDelay(context, input);
                break;

            case 2:
                getViewOptional().showTitle(input);
                break;

            case 1:
                fetchCertificates(context, input);
                break;

            case 4:
                proceedAfterDelay();
                break;
        }
    }
}
