/*
 * Parsed config reply: "result" is required, while "message", "revision" and "data" are optional.
 */
package remote;

import network.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigResponse extends BaseResponse {

    private final int revision;
    private final JSONObject data;

    ConfigResponse(JSONObject json) throws JSONException {
        super(json.getInt("result"), json.optString("message"));
        // A missing or non-numeric "revision" becomes 0. A missing or non-object "data" becomes
        // null, which ConfigRepository reads as no new revision.
        revision = json.optInt("revision");
        data = json.optJSONObject("data");
    }

    public JSONObject getData() {
        return data;
    }

    public int getRevision() {
        return revision;
    }
}
