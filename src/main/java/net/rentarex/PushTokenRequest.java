/*
 * Registers a push token and its provider after the base fields.
 */
package net.rentarex;

import account.sdk.PushProvider;
import activation.credentials.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PushTokenRequest extends BaseRequest {

    private final String pushToken;
    private final PushProvider pushTokenType;

    public PushTokenRequest(String instanceId, DeviceInfo deviceInfo, String pushToken, PushProvider pushTokenType) {
        super(instanceId, deviceInfo);
        this.pushToken = pushToken;
        this.pushTokenType = pushTokenType;
    }

    @Override
    protected void populateJson(JSONObject json) throws JSONException {
        super.populateJson(json);
        json.put("pushToken", pushToken);
        json.put("pushTokenType", pushTokenType.name());
    }
}
