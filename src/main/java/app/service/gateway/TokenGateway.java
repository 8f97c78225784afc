/*
 * Runs PinAuthorizer calls that take a PinAuthenticator as SdkAsyncTask jobs: saveSignature calls
 * verifyPinChallenge and removeSignature calls authorizeWithPin. Neither passes a value back; the
 * callback or listener hears either success with no arguments or an SdkException.
 */
package app.service.gateway;

import activation.PinAuthorizer;
import activation.model.SdkAsyncTask;
import activation.model.SdkException;
import activation.model.TaskHelper;

import account.sdk.TransactionCallback;
import account.sdk.TransactionListener;

import app.biometric.PinAuthenticator;

public class TokenGateway extends TaskHelper {

    /**
     * Injected through the constructor and shared by both methods; this class never replaces it.
     */
    private final PinAuthorizer store;

    public TokenGateway(PinAuthorizer store) {
        this.store = store;
    }

    public void saveSignature(final PinAuthenticator authenticator, final TransactionCallback callback) {
        executeTask(new SdkAsyncTask<Void>() {
            @Override
            protected Void doWork() throws Exception {
                // Success reported to the callback means only that verifyPinChallenge returned
                // without throwing.
                store.verifyPinChallenge(authenticator);
                return null;
            }

            @Override
            protected void onError(SdkException e) {
                callback.onError(e);
            }

            @Override
            protected void onSuccess(Void result) {
                callback.onSuccess();
            }
        });
    }

    public void removeSignature(final PinAuthenticator authenticator, final TransactionListener listener) {
        executeTask(new SdkAsyncTask<Void>() {
            @Override
            protected Void doWork() throws Exception {
                // The listener is told of success whenever authorizeWithPin returns normally;
                // nothing from the call is passed on.
                store.authorizeWithPin(authenticator);
                return null;
            }

            @Override
            protected void onError(SdkException e) {
                listener.onError(e);
            }

            @Override
            protected void onSuccess(Void result) {
                listener.onSuccess();
            }
        });
    }
}
