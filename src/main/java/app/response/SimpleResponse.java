/*
 * Carries only what BaseResponse reads, for responses with no extra fields.
 */
package app.response;

import network.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public final class SimpleResponse extends BaseResponse {

    public SimpleResponse(JSONObject json) throws JSONException {
        super(json);
    }
}
