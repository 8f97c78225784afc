/*
 * Root of this package's requests, writing the device info as nested JSON; a null DeviceInfo makes
 * populateJson throw NullPointerException.
 */
package net.rentarex;

import activation.credentials.DeviceInfo;
import app.error.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

abstract class DeviceInfoRequest extends ApiRequest {

    private final DeviceInfo deviceInfo;

    DeviceInfoRequest(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    @Override
    protected void populateJson(JSONObject json) throws JSONException {
        json.put("deviceInfo", deviceInfo.toJson());
    }
}
