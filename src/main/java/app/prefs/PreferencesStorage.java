/*
 * Typed key-value access over one SharedPreferences. Setters write through a single editor and
 * apply each change immediately, and getters read straight from the preferences with a default for
 * absent keys. Byte arrays are stored as strings from MiscUtils.bytesToHex and read back through
 * hexToBytes.
 */
package app.prefs;

import activation.model.MiscUtils;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public abstract class PreferencesStorage implements
        Storage {

    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;

    /**
     * edit() starts an editor that is kept and then committed by each setter's apply(); the lint
     * check for uncommitted edits cannot see that.
     */
    @SuppressLint("CommitPrefEdits")
    public PreferencesStorage(SharedPreferences prefs) {
        this.prefs = prefs;
        this.editor = prefs.edit();
    }

    public void setBoolean(String key, boolean value) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after this sees the new value.
        editor.putBoolean(key, value).apply();
    }

    public void setBytes(String key, byte[] value) {
        // A null array becomes putString(key, null), which Android treats as removing the key, so
        // a later getBytes returns null or the given default.
        if (value == null) {
            setString(key, null);
        } else {
            setString(key, MiscUtils.bytesToHex(value));
        }
    }

    public void setInt(String key, int value) {
        editor.putInt(key, value).apply();
    }

    public void setString(String key, String value) {
        editor.putString(key, value).apply();
    }

    public void setStringSet(String key, Set<String> value) {
        editor.putStringSet(key, value).apply();
    }

    @Override
    public boolean getFlag(String key) {
        return prefs.getBoolean(key, false);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public byte[] getBytes(String key) {
        return getBytesOrDefault(key, null);
    }

    public byte[] getBytesOrDefault(String key, byte[] defaultValue) {
        String value = getStringOrDefault(key, null);
        // When the key is absent this returns the supplied default, which AccountPreferences uses
        // for its zero-filled flags.
        return (value != null) ? MiscUtils.hexToBytes(value) : defaultValue;
    }

    public int getIntOrZero(String key) {
        return prefs.getInt(key, 0);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public String getStringOrDefault(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public Set<String> getStringSet(String key) {
        // An absent key yields a new empty set, never null.
        return prefs.getStringSet(key, new HashSet<String>());
    }

}
