/*
 * Static helpers over org.json objects that compare two objects key by key, copy entries from one
 * object into another, and build merged or copied objects. merge builds on copyInto: it applies
 * base first and preferred second, so values from preferred win on shared keys.
 */
package activation.model;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import logging.Log2;

public class JsonUtils {
    public static boolean jsonEquals(JSONObject obj1, JSONObject obj2) {
        JSONArray obj1Keys = obj1.names();
        JSONArray obj2Keys = obj2.names();

        // names() returns null for an object with no keys, so two empty objects are equal, and an
        // empty object never equals a non-empty one.
        if (obj1Keys == null && obj2Keys == null) {
            return true;
        }

        if (obj1Keys == null || obj2Keys == null) {
            return false;
        }

        if (obj1Keys.length() != obj2Keys.length())
            return false;

        // Because the key counts already match, it is enough to check every obj1 key against obj2:
        // a key missing from obj2 makes opt return null, and equals(null) is false.
        for (int i = 0; i < obj1Keys.length(); i++) {
            String key = (String) obj1Keys.opt(i);

            if (!obj1.opt(key).equals(obj2.opt(key))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Given destination JsonObject and source JsonObject, copy all values
     * from source to destination.
     * <p>
     * In case source and destination contain value under same key,
     * the source one is used.
     *
     * @param src  source JsonObject
     * @param dest destination JsonObject
     */
    public static void copyInto(JSONObject src, JSONObject dest) throws JSONException {
        // dest is modified in place, and any keys it holds that src lacks are kept.
        Iterator<String> keys = src.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = src.get(key);
            dest.put(key, value);
        }
    }

    /**
     * Returns a new object and leaves both inputs unchanged. A null argument is skipped, so
     * merge(null, null) gives an empty object. Example: base {a:1,b:2} and preferred {b:3} give
     * {a:1,b:3}.
     */
    public static JSONObject merge(JSONObject preferred, JSONObject base) throws JSONException {
        JSONObject res = new JSONObject();
        if (base != null) {
            copyInto(base, res);
        }

        if (preferred != null) {
            copyInto(preferred, res);
        }

        return res;
    }

    public static JSONObject copy(JSONObject src) {
        JSONObject copy = new JSONObject();

        Iterator<String> keys = src.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Reads with opt instead of get, so reading cannot throw; a put that throws is logged
            // and that key is skipped, which leaves the copy without it.
            Object val = src.opt(key);
            try {
                copy.put(key, val);
            } catch (JSONException e) {
                // slurp. Should NOT happen
                Log2.logErrorFallback("UTILS:JsonUtils", e);
            }
        }

        return copy;
    }
}
