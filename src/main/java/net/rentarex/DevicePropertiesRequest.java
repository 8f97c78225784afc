/*
 * Asks about device properties using only the device info, without an instance id, and lists the
 * property names as a JSON array.
 */
package net.rentarex;

import activation.credentials.DeviceInfo;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DevicePropertiesRequest extends DeviceInfoRequest {

    private final JSONArray property;

    public DevicePropertiesRequest(DeviceInfo deviceInfo, String[] property) {
        super(deviceInfo);
        // A null array makes Arrays.asList throw NullPointerException; an empty one is sent as [].
        this.property = new JSONArray(Arrays.asList(property));
    }

    @Override
    protected void populateJson(JSONObject json) throws JSONException {
        super.populateJson(json);
        json.put("property", property);
    }
}
