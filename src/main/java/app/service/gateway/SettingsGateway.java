/*
 * Registers a secret for one AuthMethod with a PinAuthenticator by running
 * SecretRegistrar.registerSecret in an SdkAsyncTask. The VoidCallback hears only success or the
 * error.
 */
package app.service.gateway;

import activation.model.AuthMethod;
import activation.model.SdkAsyncTask;
import activation.model.SdkException;
import activation.model.TaskHelper;

import activation.SecretRegistrar;

import account.sdk.VoidCallback;

import app.biometric.PinAuthenticator;

public class SettingsGateway extends TaskHelper {

    /**
     * Supplied by the caller rather than built here, and returned as it is by getStore, so other
     * code may share this instance.
     */
    private final SecretRegistrar store;

    public SettingsGateway(SecretRegistrar store) {
        this.store = store;
    }

    public SecretRegistrar getStore() {
        return store;
    }

    public void saveSettings(final AuthMethod method, final PinAuthenticator authenticator, final VoidCallback callback) {
        executeTask(new SdkAsyncTask<Void>() {
            @Override
            protected Void doWork() throws Exception {
                store.registerSecret(method, authenticator);
                // registerSecret yields nothing, so null satisfies the Void task and onSuccess
                // ignores it.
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
}
