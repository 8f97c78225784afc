/*
 * Describes a key-value store whose reads throw MissingKeyException for absent keys and whose
 * writes are batched through an Editor. Editor calls return the editor so they can be chained and
 * finished with commit, which reports success as a boolean.
 */
package crypto2;

import app.error2.MissingKeyException;

/**
 * Represents basic data storage capable for storing key-value pairs.
 */
public interface KeyValueStorage {
    public interface Editor {

        Editor putInt(String key, int value);

        Editor remove(String key);

        Editor putString(String key, String value);

        Editor putBytes(String key, byte[] value);

        boolean commit();
    }

    int getInt(String key) throws MissingKeyException;

    Editor edit();

    byte[] getBytes(String key) throws MissingKeyException;

    String getString(String key) throws MissingKeyException;
}
