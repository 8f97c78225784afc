/*
 * Persists ConfigValues in encrypted shared preferences, splitting each entry into three keys
 * built from the caller's key: the JSON text, a revision and a version. A version of zero marks an
 * entry as absent, so both getConfig and contains depend on it, and putConfig with null writes
 * zeros that clear the entry. The encrypted store is created once in the constructor over a
 * private preferences file.
 */
package storage.spoc;

import app.device.info2.CmsdkCore;

import app.error2.CryptoException;

import app.prefs.SecondaryPreferences;

import android.content.Context;

import logging.Log2;

import org.json.JSONException;
import org.json.JSONObject;

import settings.ConfigValues;
import settings.JsonConfigValues;

import storage.EncryptedSharedPreferences;

class ConfigStorageImpl implements ConfigStorage {
  private final SecondaryPreferences storage;

  /**
   * Setting up the storage may fail with CryptoException, which is passed on to the caller.
   */
  public ConfigStorageImpl(Context context) throws CryptoException {
    EncryptedSharedPreferences encryptedPreferences =
        CmsdkCore.createDefaultStorage(context,
            context.getSharedPreferences("com.zallador.casemobile.sdk.core.CSM_SP_Simple_com.zallador.spocsdk.SPConfigStorage", Context.MODE_PRIVATE));

    storage = new SecondaryPreferences(encryptedPreferences);
  }

  @Override
  public ConfigValues getConfig(String key) {
    // For key "net" the entries are "net_VERSION", "net_REVISION" and "net_DATA".
    String versionKey = key + "_VERSION";
    String revisionKey = key + "_REVISION";
    String valueKey = key + "_DATA";

    int version = storage.getIntOrZero(versionKey);
    int revision = storage.getIntOrZero(revisionKey);
    String value = storage.getString(valueKey);

    // Needs both stored text and a nonzero version; text that does not parse as JSON is logged and
    // also yields null.
    if (value != null && version != 0) {
      try {
        return new JsonConfigValues(revision, version, new JSONObject(value));
      } catch (JSONException e) {
        Log2.logVerbose("SpocConfigStorageImpl", "Stored config string is not json");
      }
    }
    return null;
  }

  @Override
  public boolean contains(String key) {
    String versionKey = key + "_VERSION";
    // Only the version is checked, so true here does not mean getConfig returns non-null, for
    // example when the stored text is not valid JSON.
    return storage.getInt(versionKey, 0) != 0;
  }

  @Override
  public void putConfig(String key, ConfigValues config) {
    String valueKey = key + "_DATA";
    String versionKey = key + "_VERSION";
    String revisionKey = key + "_REVISION";

    String stringtValue = null;
    int innt_rev = 0;
    int int_version = 0;
    // A null config writes null text and zero for revision and version, which getConfig and
    // contains then treat as absent.
    if (config != null) {
      stringtValue = config.getJson().toString();
      innt_rev = config.getRevision();
      int_version = config.getVersion();
    }

    storage.setString(valueKey, stringtValue);
    storage.setInt(revisionKey, innt_rev);
    storage.setInt(versionKey, int_version);
  }
}
