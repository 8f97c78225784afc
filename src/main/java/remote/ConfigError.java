/*
 * Error response built from reply JSON: the int "result" is required, "message" is optional, and
 * the HTTP status code is passed along.
 */
package remote;

import network.base.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

class ConfigError extends ApiResponse {

    ConfigError(int response, JSONObject responseJson) throws JSONException {
        super(
                responseJson.getInt("result"),
                responseJson.optString("message"),
                response);
    }

}
