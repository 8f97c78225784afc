/*
 * Wraps six InstanceManager operations as SdkAsyncTask jobs given to executeTask: property writes
 * and reads, push token update, online deactivation, instance count and device certificate update.
 * Each doWork makes one store call. Operations without a result return null from a Void task and
 * report success through a no-argument callback, while the rest pass the store's value on
 * unchanged. The InstanceManager is built once and is also handed out directly by getDeviceStore.
 */
package app.service.gateway;

import activation.InstanceManager;
import activation.model.SdkAsyncTask;
import activation.model.SdkException;
import activation.model.TaskHelper;

import account.sdk.BooleanResultCallback;
import account.sdk.CMAccount;
import account.sdk.CompletionCallback;
import account.sdk.CompletionListener;
import account.sdk.IntResultCallback;
import account.sdk.JsonCallback;
import account.sdk.PushProvider;
import account.sdk.VoidListener;

import android.content.Context;

import app.error2.CryptoException;

import org.json.JSONObject;

public class DeviceGateway extends TaskHelper {

    /**
     * Assigned only in the constructor; every task below reads this one InstanceManager.
     */
    private InstanceManager store;

    public DeviceGateway(Context context, CMAccount account) throws CryptoException {
        // A CryptoException from this constructor can only come from creating the InstanceManager,
        // its sole statement.
        store = new InstanceManager(context, account);
    }

    /**
     * Returns the same InstanceManager the tasks use, so calls made on it directly bypass
     * executeTask and the callbacks.
     */
    public InstanceManager getDeviceStore() {
        return store;
    }

    /**
     * Writes a single key/value pair through updateInstanceProperty. The listener only learns
     * success or the error.
     */
    public void updateInstanceProperty(final String key, final String value, final CompletionListener listener) {
        executeTask(new SdkAsyncTask<Void>() {
            @Override
            protected Void doWork() throws Exception {
                store.updateInstanceProperty(key, value);
                // A Void task must still return a value from doWork, so null is returned and
                // onSuccess ignores it.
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

    /**
     * Passes the push token and provider to updatePushToken. The Boolean it returns goes to the
     * callback unchanged.
     */
    public void updatePushToken(final String token, final PushProvider provider, final BooleanResultCallback callback) {
        executeTask(new SdkAsyncTask<Boolean>() {
            @Override
            protected Boolean doWork() throws Exception {
                return store.updatePushToken(token, provider);
            }

            @Override
            protected void onError(SdkException e) {
                callback.onError(e);
            }

            @Override
            protected void onSuccess(Boolean result) {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * Passes the application id and the removeKeys flag to deactivateOnline.
     */
    public void deactivateOnline(final String applicationId, final boolean removeKeys, final VoidListener listener) {
        executeTask(new SdkAsyncTask<Void>() {
            @Override
            protected Void doWork() throws Exception {
                // removeKeys is passed straight through; this layer does nothing else with it.
                store.deactivateOnline(applicationId, removeKeys);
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

    /**
     * doWork is declared after the callbacks here, which has no effect. The count comes from
     * getInstancesCount.
     */
    public void getInstancesCount(final IntResultCallback callback) {
        executeTask(new SdkAsyncTask<Integer>() {
            @Override
            protected void onError(SdkException e) {
                callback.onError(e);
            }

            @Override
            protected void onSuccess(Integer result) {
                callback.onSuccess(result);
            }

            @Override
            protected Integer doWork() throws Exception {
                return store.getInstancesCount();
            }
        });

    }

    /**
     * Calls updateDeviceCertificate, and only success or the error is reported.
     */
    public void updateDeviceCertificate(final CompletionCallback callback) {
        executeTask(new SdkAsyncTask<Void>() {
            @Override
            protected void onError(SdkException e) {
                callback.onError(e);
            }

            @Override
            protected void onSuccess(Void result) {
                callback.onSuccess();
            }

            @Override
            protected Void doWork() throws Exception {
                store.updateDeviceCertificate();
                return null;
            }
        });
    }

    /**
     * Reads the listed properties through getInstanceProperty and passes the JSONObject through
     * unchanged.
     */
    public void getInstanceProperty(final String[] properties, final JsonCallback callback) {
        executeTask(new SdkAsyncTask<JSONObject>() {
            @Override
            protected JSONObject doWork() throws Exception {
                // The properties array is captured by reference, so the caller should leave it
                // unchanged until the call has run.
                return store.getInstanceProperty(properties);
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
