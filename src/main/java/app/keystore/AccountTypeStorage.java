/*
 * Keeps one JSON endpoint config per account type in shared preferences, under a key made from a
 * fixed prefix plus the type. It also keeps the set of registered types under "ALL_TYPES", so
 * lookups can refuse types that were never saved.
 */
package app.keystore;

import android.content.SharedPreferences;

import app.error4.WrappedError;
import app.prefs.PreferencesStorage;
import app.report.source.EndpointConfig;

import java.util.Set;

import logging.Log2;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountTypeStorage extends PreferencesStorage {

    public AccountTypeStorage(SharedPreferences preferences) {
        super(preferences);
    }

    private void saveAccountTypes(Set<String> accountTypes) {
        setStringSet("ALL_TYPES", accountTypes);
    }

    public Set<String> loadAccountTypes() {
        return getStringSet("ALL_TYPES");
    }

    /**
     * Writes the config before the updated type set. Saving a type that is already registered
     * leaves the set unchanged and overwrites its config.
     */
    public void saveNetworkConfig(String accountType, EndpointConfig endpointConfig) {
        Set<String> types = loadAccountTypes();
        types.add(accountType);

        setString("NETWORK_CONFIG_" + accountType, endpointConfig.toJson().toString());
        saveAccountTypes(types);
    }

    public boolean hasAccountType(String accountType) {
        return loadAccountTypes().contains(accountType);
    }

    /**
     * Returns null both for an unregistered type and when EndpointConfig cannot be built from the
     * stored text; only the second case is logged.
     */
    public EndpointConfig loadNetworkConfig(String accountType) {
        if (!hasAccountType(accountType)) {
            return null;
        }

        String endpointJson = getString("NETWORK_CONFIG_" + accountType);

        try {
            EndpointConfig endpointConfig = new EndpointConfig(new JSONObject(endpointJson));
            return endpointConfig;
        } catch (WrappedError | JSONException e) {
            Log2.logVerboseFallback("STG:AccountTypeStorage", "Error while getting network config from storage: " + accountType);
            Log2.logErrorFallback("STG:AccountTypeStorage", e);
            return null;
        }
    }
}
