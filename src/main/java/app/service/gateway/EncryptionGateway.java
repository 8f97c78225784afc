/*
 * Runs CryptoProcessor.encryptAndEncode on a payload as an SdkAsyncTask through executeTask. The
 * resulting String, or an SdkException, reaches the caller only through the callback.
 */
package app.service.gateway;

import activation.CryptoProcessor;
import activation.model.SdkAsyncTask;
import activation.model.SdkException;
import activation.model.TaskHelper;

import account.sdk.CMAccount;
import account.sdk.StringResultCallback;

import android.content.Context;

import app.biometric.Authenticator;
import app.error2.CryptoException;

public class EncryptionGateway extends TaskHelper {

    private CryptoProcessor store;

    public EncryptionGateway(Context context, CMAccount cardName) throws CryptoException {
        // A CryptoException from this constructor can only come from building the CryptoProcessor
        // from the Context and CMAccount.
        store = new CryptoProcessor(context, cardName);
    }

    public void encryptPayload(final byte[] payload, final Authenticator authenticator, final long timestamp, final StringResultCallback callback) {
        executeTask(new SdkAsyncTask<String>() {
            @Override
            protected String doWork() throws Exception {
                // The payload array is captured by reference, so edits the caller makes before
                // doWork runs change what gets encrypted.
                return store.encryptAndEncode(payload, authenticator, timestamp);
            }

            @Override
            protected void onError(SdkException e) {
                callback.onError(e);
            }

            @Override
            protected void onSuccess(String encoded) {
                callback.onSuccess(encoded);
            }
        });
    }

}
