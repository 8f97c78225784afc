/*
 * Read-only lookup of flags, booleans and ints by key, each with a default.
 */
package app.prefs;

public interface Storage {

    boolean getFlag(String key);

    boolean getBoolean(String key, boolean defaultValue);

    int getInt(String key, int defaultValue);

}
