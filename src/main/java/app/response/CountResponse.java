/*
 * Reads the integer count of a successful response. For a nonzero result code count stays 0, and a
 * missing or non-numeric count throws JSONException.
 */
package app.response;

import network.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class CountResponse extends BaseResponse {

    private int count;

    public CountResponse(JSONObject json) throws JSONException {
        super(json);
        if (getResultCode() != 0) {
            return;
        }
        count = json.getInt("count");
    }

    public int getCount() {
        return count;
    }

}
