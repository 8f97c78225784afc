/*
 * Reads system properties through SystemInfoControl inside an SdkAsyncTask given to executeTask;
 * the JSONObject or the SdkException goes to the JsonCallback.
 */
package app.service.gateway;

import activation.SystemInfoControl;
import activation.model.SdkAsyncTask;
import activation.model.SdkException;
import activation.model.TaskHelper;

import account.sdk.JsonCallback;
import account.sdk.KeyStoreHolder;

import app.error2.CryptoException;
import app.report.source.EndpointConfig;

import org.json.JSONObject;

public class ReportGateway extends TaskHelper {

    private SystemInfoControl store;

    public ReportGateway(EndpointConfig endpointConfig, KeyStoreHolder keyStoreHolder, String cardName) throws CryptoException {
        // The SystemInfoControl is created from the endpoint config, key store holder and
        // cardName, and a CryptoException here can only come from that constructor.
        this.store = new SystemInfoControl(endpointConfig, keyStoreHolder, cardName);
    }

    public void queryReports(final String[] properties, final JsonCallback callback) {
        executeTask(new SdkAsyncTask<JSONObject>() {
            @Override
            protected JSONObject doWork() throws Exception {
                // The property names are forwarded unchanged, and whatever JSONObject
                // getSystemProperties builds is passed on as it is.
                return store.getSystemProperties(properties);
            }

            @Override
            protected void onError(SdkException e) {
                callback.onError(e);
            }

            @Override
            protected void onSuccess(JSONObject object) {
                callback.onSuccess(object);
            }
        });

    }
}
