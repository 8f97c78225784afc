/*
 * Keeps the optional properties object of a successful response; it is null when the result code
 * is nonzero, or when the key is missing or not an object.
 */
package app.response;

import network.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class PropertiesResponse extends BaseResponse {

    private JSONObject properties;

    public PropertiesResponse(JSONObject json) throws JSONException {
        super(json);
        if (getResultCode() != 0) {
            return;
        }
        properties = json.optJSONObject("properties");
    }

    public JSONObject getProperties() {
        return properties;
    }

}
