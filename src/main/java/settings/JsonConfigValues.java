package settings;

import activation.model.JsonUtils;

import org.json.JSONObject;

/**
 * Represents configuration values of some revision.
 * This class is immutable.
 */
public class JsonConfigValues implements ConfigValues {

    private final int revision;

    private final int version;
    private final JSONObject json;

    /**
     * The JSON is copied, so later changes to the caller's object don't alter this instance.
     */
    public JsonConfigValues(int revision, int version, JSONObject json) {
        this.revision = revision;
        this.version = version;
        this.json = JsonUtils.copy(json);
    }

    /**
     * Revision of the data that this config represents.
     *
     * @return Revision for data identification.
     */
    public int getRevision() {
        return revision;
    }

    /**
     * @return JSON copy (immutability).
     */
    public JSONObject getJson() {
        return JsonUtils.copy(json);
    }

    /**
     * @param key Key.
     * @return Associated boolean value or {@code false} if invalid value for key.
     */
    public boolean hasBoolean(String key) {
        // Returns the value, not its presence: a missing key and a stored false both give false.
        return this.getBoolean(key, false);
    }

    /**
     * @param key Key.
     * @return Associated integer value or zero if invalid value for key.
     */
    public int getInt(String key) {
        // Missing or non-numeric values give 0, which can't be told apart from a stored zero.
        return getIntOr(key, 0);
    }

    /**
     * @param key Key.
     * @return associated optional string value.
     */
    public String getOptString(String key) {
        return json.optString(key, null);

    }

    /**
     * @param key Key.
     * @return associated integer value or defaultValue if invalid value for key.
     */
    public int getIntOr(String key, int defVal) {
        return json.optInt(key, defVal);
    }

    /**
     * @param key Key.
     * @param defValue default value.
     * @return associated boolean value or defaultValue if invalid value for key.
     */
    public boolean getBoolean(String key, boolean defValue) {
        return json.optBoolean(key, defValue);
    }

    /**
     * @param key Key.
     * @param defValue null or default value.
     * @return associated string value or defaultValue if invalid value for key.
     */
    public String getString(String key, String defValue) {
        // Falls back to defValue only when getOptString gives null.
        String result = getOptString(key);
        return result != null ? result : defValue;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Requires an exact class match, so a subclass instance is never equal. The JSON is compared
     * by content through jsonEquals.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null) {
            return false;
        } else if (JsonConfigValues.class != o.getClass()) {
            return false;
        } else {
            JsonConfigValues c = (JsonConfigValues) o;
            return this.getRevision() == c.getRevision() &&
                    this.getVersion() == c.getVersion() &&
                    JsonUtils.jsonEquals(this.json, c.json);
        }
    }

    public int hashCode() {
        return 31 * this.getRevision() + this.getVersion();
    }
}
