/*
 * Attaches a ContextData object to the base request under the contextSpecificData key.
 */
package net.rentarex;

import activation.credentials.DeviceInfo;
import R.ContextData;

import org.json.JSONException;
import org.json.JSONObject;

public class ContextSpecificRequest extends BaseRequest {

    private final ContextData contextSpecificData;

    public ContextSpecificRequest(String instanceId, DeviceInfo deviceInfo, ContextData contextSpecificData) {
        super(instanceId, deviceInfo);
        this.contextSpecificData = contextSpecificData;
    }

    @Override
    protected void populateJson(JSONObject json) throws JSONException {
        super.populateJson(json);
        // toJson itself returns null after a JSONException, and put then drops the key, so the
        // field can be missing even when contextSpecificData is set.
        if (contextSpecificData != null) {
            json.put("contextSpecificData", contextSpecificData.toJson());
        }
    }
}
