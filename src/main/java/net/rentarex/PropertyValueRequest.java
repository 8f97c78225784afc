/*
 * Sends one property name and its new value after the base fields.
 */
package net.rentarex;

import activation.credentials.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PropertyValueRequest extends BaseRequest {

    private final String property;
    private final String propertyValue;

    public PropertyValueRequest(String instanceId, DeviceInfo deviceInfo, String property, String propertyValue) {
        super(instanceId, deviceInfo);
        this.property = property;
        this.propertyValue = propertyValue;
    }

    @Override
    protected void populateJson(JSONObject json) throws JSONException {
        super.populateJson(json);
        json.put("property", property);
        json.put("propertyValue", propertyValue);
    }
}
