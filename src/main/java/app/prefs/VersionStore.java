package app.prefs;

import android.content.SharedPreferences;

public class VersionStore {

    private final SharedPreferences prefs;

    private static final String STG_VERSION = "STG_VERSION";

    private static final int CURRENT_VERSION = 1609362278;

    public VersionStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Returns {@code true} if the stored version equals {@link #CURRENT_VERSION}
     * or no version is stored.
     */
    public boolean isCurrentVersion() {
        // True also on a fresh install, because getVersion substitutes CURRENT_VERSION when
        // nothing is stored.
        return getVersion() == CURRENT_VERSION;
    }

    public int getVersion() {
        return prefs.getInt(STG_VERSION, CURRENT_VERSION);
    }

    public void setVersion(int version) {
        // apply() updates memory at once and writes to disk asynchronously.
        prefs.edit().putInt(STG_VERSION, version).apply();
    }

}
