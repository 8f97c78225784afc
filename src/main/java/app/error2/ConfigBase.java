/*
 * Holds the Storage that subclasses read their settings from, exposed to them through getStorage.
 */
package app.error2;

import app.prefs.Storage;

public abstract class ConfigBase {

    private final Storage source;

    protected ConfigBase(String sdkSimpleSharedPreferencesName, Storage source)
    {
        this.source = source;
    }

    protected Storage getStorage()
    {
        return source;
    }
}
