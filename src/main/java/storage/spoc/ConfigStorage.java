/*
 * Interface for storing ConfigValues under string keys; Companion.create returns the
 * ConfigStorageImpl backed by encrypted shared preferences and may throw CryptoException.
 */
package storage.spoc;

import app.error2.CryptoException;

import android.content.Context;

import settings.ConfigValues;

public interface ConfigStorage {
  public ConfigValues getConfig(String key);
  public void putConfig(String key, ConfigValues value);
  public boolean contains(String key);

  class Companion {
    public static ConfigStorage create(Context context) throws CryptoException {
      return new ConfigStorageImpl(context);
    }
  }
}
