/*
 * Checks a username passed in the arguments by downloading configuration for its domain, verifying
 * that domain's trust list and running the inherited root check. loadCertificates starts the chain
 * through IdportHelper.sendMessage. On success or no update, the username is split at '@', the
 * domain is stored as temporary domain, its trust list is requested and verified, and
 * checkRootState is called. A passing root check shows the username through showError, a failing
 * one goes to handleResult, and a download failure only hides the loader.
 */
package app.activation;

import activation.model.SdkException;
import android.content.Context;
import android.os.Bundle;
import app.events.AppPreferences;
import app.events.TrustListClient;
import app.security.setup.TrustListUpdater;
import app.security2.TrustedSslProvider;
import app.ui.view.ErrorView;
import app.viewmodel.RootCheckViewModel;
import com.zallador.idport.utils.IdportHelper;
import input.ProgressView;
import java.util.HashMap;
import logging2.Logger;
import settings.ConfigCallback;

public class UsernamePresenter extends RootCheckViewModel<ErrorView> {
    /**
     * Set only in onCreate from the "username" argument, and read by onBindView, showRootWarning
     * and loadCertificates.
     */
    private String username;

    @Override
    public void onBindView(ErrorView view) {
        super.onBindView(view);

        if (username == null) {
            getViewOptional().showLoading();
        } else {
            getViewOptional().showMessages(username);
        }
    }

    @Override
    public void onError(SdkException exception) {
        // Only code 44 changes the view; any other code is ignored.
        switch (exception.getErrorCode()) {
            case 44: {
                getViewOptional().clearErrors();
                break;
            }

            default: {
                break;
            }
        }
    }

    @Override
    public void onEvent(SdkException exception) {
        getViewOptional().enableInput();
    }

    @Override
    public void showRootWarning() {
        getViewOptional().showNotice(username);
    }

    // lifecycle

    @Override
    public void onCreate(Bundle arguments, Bundle state) {
        super.onCreate(arguments, state);
        if (arguments != null) {
            // received username to be verified
            username = arguments.getString("username", null);
        }
    }

    /**
     * sendMessage receives the username with no configuration id; the success path needs the
     * username to contain '@', as index 1 of its split is the domain.
     */
    public void loadCertificates(Context context) {
        IdportHelper.sendMessage(context, username, null, new ConfigCallback() {

            private void initCmSdk(String[] userAndDomain, Context context, String certificateName, TrustListUpdater trustListUpdater) {
                TrustedSslProvider certs = (TrustedSslProvider) trustListUpdater.getTalsecCertificate();
                HashMap<String, TrustedSslProvider> hashMap = new HashMap<>();
                hashMap.put(userAndDomain[1], certs);

                // A non-zero result ends the chain with a RuntimeException, so checkRootState is
                // not reached.
                int resCode = new TrustListClient()
                        .verifySignature(context, rootChecker, hashMap);

                if (resCode != 0) {
                    // Failed to initialize CM
                    throw new RuntimeException("Failed to init CM SDK, result = " + resCode);
                }

                // showBusy hands the username to the view's showError, showResultOf records and
                // handles the failure, and hideBusy only hides the loader.
                checkRootState(context, certificateName, new ProgressView() {

                    @Override
                    public void showBusy() {
                        Logger.logDebug(tag, "onSuccess");

                        getViewOptional().showError(username);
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

            // A download failure is recorded and the view's loader hidden, without going through
            // handleResult.
            @Override
            public void onError(SdkException exception) {
                Logger.logWarning(tag, "onDownloadFailure");
                Logger.recordException(exception, true);
                getViewOptional().hideLoading();
            }

            @Override
            public void onSuccess() {
                Logger.logDebug(tag, "onDownloadSuccess");

                // For "a@b" the parts are ["a", "b"]; "b" is stored as temporary domain and keys
                // the certificate map.
                String[] userAndDomain = username.split("@");
                String certificateName = userAndDomain[1];
                AppPreferences.getInstance(context)
                        .setTmpDomain(certificateName);

                try {
                    final TrustListClient trustListClient = new TrustListClient();

                    trustListClient.requestTrustList(context, "case", userAndDomain[1], trustListUpdater -> initCmSdk(userAndDomain, context, certificateName, trustListUpdater));

                } catch (Exception e) {
                    // If requestTrustList throws, both the presenter's and the view's loader are
                    // hidden.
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
}
