/*
 * Reads the shared result envelope: the JSON constructor needs result.code as an int and takes
 * result.message if present, while the second constructor sets both directly for responses built
 * without JSON.
 */
package network.base;

import app.error.ResultInfo;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseResponse implements ResultInfo {

    private final int resultCode;
    private final String message;

    public BaseResponse(JSONObject data) throws JSONException {
        boolean valid = validate(data);

        if (!valid) {
            throw new JSONException("Response JSON validation failed.");
        }

        JSONObject result = data.getJSONObject("result");

        resultCode = result.getInt("code");
        // optString gives an empty string, not null, when the message is absent.
        message = result.optString("message");
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public int getResultCode() {
        return resultCode;
    }

    public BaseResponse(int resultCode, String message) {
        this.resultCode = resultCode;
        this.message = message;
    }

    private boolean validate(JSONObject jo) {
        return true;
    }
}
