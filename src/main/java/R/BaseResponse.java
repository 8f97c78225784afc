/*
 * Base for response parsers; its package-private constructor reads nothing from the JSON.
 */
package R;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseResponse {

    BaseResponse(JSONObject jsonObject) throws JSONException {
    }
}
