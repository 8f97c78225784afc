/*
 * Runs four ActivationFlowControl calls through executeTask. Each is wrapped in an SdkAsyncTask
 * whose doWork makes the call and whose onError and onSuccess forward to the caller's listener or
 * callback. Every request goes through the single client built in the constructor. The methods
 * return nothing, and results arrive only through the callbacks.
 */
package app.service.gateway;

import activation.ActivationFlowControl;
import activation.model.AuthMethod;
import activation.model.SdkAsyncTask;
import activation.model.SdkException;
import activation.model.TaskHelper;

import account.sdk.CardInfo;
import account.sdk.JsonResponseListener;
import account.sdk.JsonResultListener;
import account.sdk.KeyStoreHolder;
import account.sdk.ReverseJsonCallback;
import account.sdk.ReverseJsonListener;

import android.content.Context;

import app.biometric.PinAuthenticator;
import app.prefs.AccountPreferences;

import java.util.EnumSet;

import org.json.JSONObject;

public class ApiGateway extends TaskHelper {

    /**
     * Created once per gateway, so every request made through this instance goes through the same
     * client.
     */
    private final ActivationFlowControl client;

    public ApiGateway(Context context) {
        // The Context is used only to build the client; the gateway keeps no other reference to
        // it.
        this.client = new ActivationFlowControl(context);
    }

    /**
     * Passes the code and type to verifyActivationCode, and the listener receives the JSONObject
     * it returns.
     */
    public void fetchRecords(final String code, final int type, final ReverseJsonListener listener) {
        executeTask(new SdkAsyncTask<JSONObject>() {
            @Override
            protected JSONObject doWork() throws Exception {
                return client.verifyActivationCode(code, type);
            }

            @Override
            protected void onError(SdkException e) {
                listener.onError(e);
            }

            @Override
            protected void onSuccess(JSONObject object) {
                listener.onSuccess(object);
            }
        });
    }

    /**
     * Passes code, pin, version and methods to confirmActivation and hands the JSONObject it
     * returns to the listener; errors arrive as SdkException through onError.
     */
    public void submitPayment(final String code, final String pin, final int version, final EnumSet<AuthMethod> methods, final JsonResultListener listener) {
        executeTask(new SdkAsyncTask<JSONObject>() {
            @Override
            protected JSONObject doWork() throws Exception {
                // The EnumSet is captured by reference, so changes the caller makes to it before
                // doWork runs are seen by confirmActivation.
                return client.confirmActivation(code, pin, version, methods);
            }

            @Override
            protected void onError(SdkException e) {
                listener.onError(e);
            }

            @Override
            protected void onSuccess(JSONObject object) {
                // The JSONObject is passed on as returned, with no parsing or checking at this
                // layer.
                listener.onSuccess(object);
            }
        });
    }

    /**
     * Passes the card data, key store holder and storage type to initActivation. The callback
     * gets the JSONObject or the error.
     */
    public void registerCard(final String code, final CardInfo cardInfo, final KeyStoreHolder keyStoreHolder, final AccountPreferences.AccountStorageType storageType, final ReverseJsonCallback callback) {
        executeTask(new SdkAsyncTask<JSONObject>() {
            @Override
            protected JSONObject doWork() throws Exception {
                return client.initActivation(code, cardInfo, keyStoreHolder, storageType);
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

    /**
     * Passes the authenticator and JSON to finish, and the listener receives the JSONObject it
     * returns.
     */
    public void sendTransaction(final PinAuthenticator authenticator, final JSONObject json, final JsonResponseListener listener) {
        executeTask(new SdkAsyncTask<JSONObject>() {
            @Override
            protected JSONObject doWork() throws Exception {
                return client.finish(authenticator, json);
            }

            @Override
            protected void onError(SdkException e) {
                listener.onError(e);
            }

            @Override
            protected void onSuccess(JSONObject object) {
                listener.onSuccess(object);
            }
        });
    }

}
