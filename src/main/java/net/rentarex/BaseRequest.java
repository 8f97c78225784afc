/*
 * Adds instanceId on top of the device info that every request in this package carries; overriding
 * subclasses call this populateJson before adding their own keys.
 */
package net.rentarex;

import activation.credentials.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

abstract class BaseRequest extends DeviceInfoRequest {

    private final String instanceId;

    BaseRequest(String instanceId, DeviceInfo deviceInfo) {
        super(deviceInfo);
        this.instanceId = instanceId;
    }

    @Override
    protected void populateJson(JSONObject json) throws JSONException {
        super.populateJson(json);
        // A null instanceId drops the key, because put with a null value removes the mapping.
        json.put("instanceId", instanceId);
    }
}
