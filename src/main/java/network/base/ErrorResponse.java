/*
 * Response whose error data is the whole reply JSON merged with result.errorSpecificData, with the
 * result envelope removed.
 */
package network.base;

import activation.model.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorResponse extends ApiResponse {

    private JSONObject errorData;

    public ErrorResponse(int statusCode, JSONObject jo) throws JSONException {
        super(jo, statusCode);

        // optJSONObject gives null when errorSpecificData is absent or not an object, and merge
        // then receives that null.
        JSONObject additional = jo.getJSONObject("result").optJSONObject("errorSpecificData");

        JSONObject errorData = JsonUtils.merge(jo, additional);

        errorData.remove("result");

        this.errorData = errorData;
    }

    @Override
    public JSONObject getErrorData() {
        return errorData;
    }
}
