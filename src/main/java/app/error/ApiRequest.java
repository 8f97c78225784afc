/*
 * Base for request bodies: subclasses fill a JSONObject in populateJson, and buildJson logs a
 * JSONException and returns null instead of rethrowing it.
 */
package app.error;

import logging.Log2;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiRequest {

    public JSONObject buildJson() {
        JSONObject json = new JSONObject();

        try {
            populateJson(json);
        } catch (JSONException e) {

            Log2.logNotice("NETWORK:CMRequest", "Error while building json");
            Log2.logErrorFallback("NETWORK:CMRequest", e);

            return null;
        }

        return json;
    }

    @Override
    public String toString() {
        // A failed build gives the text "null" here rather than an exception.
        return String.valueOf(buildJson());
    }

    protected abstract void populateJson(JSONObject json) throws JSONException;
}
