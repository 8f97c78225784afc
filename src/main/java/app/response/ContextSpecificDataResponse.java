/*
 * Wraps a server response and keeps its optional contextSpecificData object, which is null when
 * the key is missing or not a JSON object; this field is read whatever the result code.
 */
package app.response;

import network.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ContextSpecificDataResponse extends BaseResponse {
    private JSONObject contextSpecificData;

    public ContextSpecificDataResponse(JSONObject json) throws JSONException {
        super(json);
        contextSpecificData = json.optJSONObject("contextSpecificData");
    }

    public JSONObject getContextSpecificData() {
        return contextSpecificData;
    }
}
