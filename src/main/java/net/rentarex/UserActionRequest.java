/*
 * Wraps an OperationRequest: its operation name becomes userAction, and its built JSON is nested
 * as contextSpecificData.
 */
package net.rentarex;

import activation.credentials.DeviceInfo;
import R.OperationRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class UserActionRequest extends BaseRequest {

    private OperationRequest userAction;

    public UserActionRequest(String instanceId, DeviceInfo deviceInfo, OperationRequest userAction) {
        super(instanceId, deviceInfo);
        this.userAction = userAction;
    }

    @Override
    protected void populateJson(JSONObject json) throws JSONException {
        super.populateJson(json);
        json.put("userAction", userAction.getOperation());
        JSONObject jsonObject = userAction.buildJson();
        // The nested object is added only when buildJson returns a non-null object with at least
        // one key, so an empty result sends userAction alone.
        if (jsonObject != null && jsonObject.length() > 0) {
            json.put("contextSpecificData", jsonObject);
        }
    }
}
