/*
 * Creates the install-ID store and a shared ID store once from the same context, and returns those
 * same instances on every call.
 */
package app.storage;

import app.identity.SharedIdStore;

import android.content.Context;

public class StorageHolder {

    private final InstallIdStore installId;
    private final SharedIdStore prefs;

    public StorageHolder(Context context) {
        this.installId = new InstallIdStore(context);
        prefs = new SharedIdStore(context);
    }

    public SharedIdStore getPrefs() {
        return prefs;
    }

    public InstallIdStore getInstallId() {
        return installId;
    }
}
