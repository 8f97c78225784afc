/*
 * Concrete PreferencesStorage that adds nothing to the typed key-value access it inherits.
 */
package app.prefs;

import android.content.SharedPreferences;

public class SecondaryPreferences extends PreferencesStorage {

    public SecondaryPreferences(SharedPreferences prefs) {
        super(prefs);
    }

}
