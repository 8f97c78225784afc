package account.sdk;

import android.content.Context;

import java.util.EnumSet;

import org.json.JSONObject;

import activation.model.AuthMethod;
import app.biometric.PinAuthenticator;
import app.prefs.AccountPreferences.AccountStorageType;
import app.service.gateway.ApiGateway;

public class AccountService {

    /**
     * Lazily created and never replaced. It is not synchronized.
     */
    private static AccountService instance;

    private final ApiGateway api;

    private AccountService(Context context) {
        api = new ApiGateway(context);
    }

    /**
     * A singleton implementation of the service.
     * @param context Android environment access provider
     * @return the (singleton) instance
     */
    public static AccountService getInstance(Context context) {
        // Only the context from the first call is used; contexts passed later are ignored.
        if (instance == null) {
            instance = new AccountService(context);
        }
        return instance;
    }

    /**
     * @param userCode    the user code
     * @param deviceId    the device identifier
     * @param authType    the authentication type value
     * @param prefMethods the preferred authentication methods
     * @param listener    the result callback that handles the error or result
     */
    public void requestAccessToken(String userCode, String deviceId, int authType, EnumSet<AuthMethod> prefMethods, JsonResultListener listener) {
        // Each method forwards its arguments unchanged to the gateway.
        api.submitPayment(userCode, deviceId, authType, prefMethods, listener);
    }

    public void submitJsonRequest(PinAuthenticator auth, JSONObject payload, JsonResponseListener listener) {
        api.sendTransaction(auth, payload, listener);
    }

    public void requestPin(String deviceId, int tokenId, ReverseJsonListener listener) {
        api.fetchRecords(deviceId, tokenId, listener);
    }

    public void submitSigned(String codename, CardInfo account, KeyStoreHolder keyHolder, AccountStorageType storageType, ReverseJsonCallback listener) {
        api.registerCard(codename, account, keyHolder, storageType, listener);
    }
}
