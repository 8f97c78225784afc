/*
 * Read access to one stored config: its revision and version numbers, the raw JSON, and typed
 * lookups with defaults.
 */
package settings;

import org.json.JSONObject;

public interface ConfigValues {

    int getRevision();

    int getVersion();

    JSONObject getJson();

    boolean hasBoolean(String key);

    boolean getBoolean(String key, boolean defValue);

    int getInt(String key);

    String getOptString(String key);

    String getString(String key, String defValue);

}
