/*
 * Reads the app context object, taking appContextData when that key exists and appData otherwise,
 * so appContextData wins when both are present.
 */
package R;

import org.json.JSONException;
import org.json.JSONObject;

public class AppDataResponse extends BaseResponse {

    private JSONObject appContext;

    public AppDataResponse(JSONObject response) throws JSONException {
        super(response);
        appContext = response.optJSONObject(response.has("appContextData") ? "appContextData" : "appData");
    }

    public JSONObject getAppContext() {
        return appContext;
    }
}
