/*
 * Contract for parts that add their own entries to a JSON object supplied by the caller, instead
 * of returning one.
 */
package app.report.device;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonWritable {
    void writeTo(JSONObject output) throws JSONException;
}
