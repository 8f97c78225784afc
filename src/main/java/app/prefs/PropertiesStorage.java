/*
 * Implements Storage over java.util.Properties, parsing string values into booleans and ints and
 * falling back to the given default when parsing fails.
 */
package app.prefs;

import java.util.Properties;

public class PropertiesStorage implements Storage {

    private final Properties properties;
    
    public PropertiesStorage(Properties properties) {
        this.properties = properties;
    }

    @Override
    public boolean getFlag(String key) {
        return getBoolean(key, false);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        String val = properties.getProperty(key, null);
        if (val == null) return defaultValue;
        // Matching is exact and case-sensitive, so "TRUE" or " true" yields the default.
        if (val.equals("false")) return false;
        if (val.equals("true")) return true;
        return defaultValue;
    }

    @Override
    public int getInt(String key, int defaultValue) {
        try {
            // A missing key passes null to Integer.valueOf, which throws NumberFormatException, so
            // absent and malformed values both return the default.
            return Integer.valueOf(properties.getProperty(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

}
