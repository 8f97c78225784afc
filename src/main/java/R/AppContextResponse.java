/*
 * Keeps only the appContextData object of a reply, which is null when the key is absent or does
 * not hold a JSON object.
 */
package R;

import org.json.JSONException;
import org.json.JSONObject;

public class AppContextResponse {

    private JSONObject appContextData;

    public AppContextResponse(JSONObject response) throws JSONException {
        appContextData = response.optJSONObject("appContextData");
    }

    public JSONObject getAppContextData() {
        return appContextData;
    }
}
