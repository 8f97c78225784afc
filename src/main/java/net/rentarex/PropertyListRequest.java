/*
 * Like DevicePropertiesRequest but also carries the instance id; the property names become a JSON
 * array at construction.
 */
package net.rentarex;

import activation.credentials.DeviceInfo;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PropertyListRequest extends BaseRequest {

    private final JSONArray property;

    public PropertyListRequest(String instanceId, DeviceInfo deviceInfo, String[] property) {
        super(instanceId, deviceInfo);
        // A null array throws NullPointerException here; an empty array is sent as [].
        this.property = new JSONArray(Arrays.asList(property));
    }

    @Override
    protected void populateJson(JSONObject json) throws JSONException {
        super.populateJson(json);
        json.put("property", property);
    }
}
