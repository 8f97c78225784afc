/*
 * Response contract adding an HTTP status code and optional error data to ResultInfo.
 */
package app.error;

import org.json.JSONObject;

public interface ApiResponse extends ResultInfo {
    JSONObject getErrorData();
    int getCode();
}
