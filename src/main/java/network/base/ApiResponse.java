/*
 * Base response that adds the HTTP status code to the result code and message read by
 * BaseResponse. Error data is null here; ErrorResponse overrides getErrorData to supply it.
 */
package network.base;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiResponse extends BaseResponse implements app.error.ApiResponse  {
    private int code;

    public ApiResponse(JSONObject data, int code) throws JSONException {
        super(data);
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }

    public ApiResponse(int resultCode, String message, int code) {
        super(resultCode, message);
        this.code = code;
    }

    @Override
    public JSONObject getErrorData() {
        return null;
    }
}
