/*
 * Stores strings, ints and byte arrays in SharedPreferences under keys namespaced through a format
 * string, with byte arrays carried as text by the StringCodec. Reads go straight to the
 * preferences and throw MissingKeyException when a value is absent. Writes go through
 * SharedPreferencesEditor, which applies the same key formatting and persists only on commit.
 */
package crypto2;

import android.content.SharedPreferences;

import app.error2.MissingKeyException;

/**
 * KeyValueStorage implementation using {@link SharedPreferences} as a backend.
 */
public class SharedPreferencesStorage implements KeyValueStorage {

    private final SharedPreferences preferences;
    private final StringCodec codec;
    private final String keyFormat;
    private final String namespace;

    public SharedPreferencesStorage(String namespace,
                                    SharedPreferences preferences,
                                    StringCodec codec,
                                    String keyFormat) {
        this.namespace = namespace;
        this.preferences = preferences;
        this.codec = codec;
        this.keyFormat = keyFormat;
    }


    /**
     * keyFormat receives the namespace first and the key second. With "%s.%s", namespace "vault"
     * and key "k1", the stored key is "vault.k1". Getters and the editor both use this, so they
     * address the same entries.
     */
    private String formatKey(String key) {
        return String.format(keyFormat, namespace, key);
    }

    private MissingKeyException newNotFoundException(String what) {
        return new MissingKeyException(what + " not found in storage");
    }


    @Override
    public int getInt(String key) throws MissingKeyException {
        String formatted = formatKey(key);
        // Absence is detected through the default of 0, so a stored value of 0 also throws
        // MissingKeyException.
        int result = preferences.getInt(formatted, 0);
        if (result == 0) {
            throw newNotFoundException(key);
        } else {
            return result;
        }
    }

    @Override
    public byte[] getBytes(String key) throws MissingKeyException {
        // Bytes are stored as codec text, so a missing key throws from getString, and text the
        // codec cannot decode fails inside the codec.
        String serialized = getString(key);
        return codec.decode(serialized);
    }

    @Override
    public String getString(String key) throws MissingKeyException {
        String formatted = formatKey(key);
        String value = preferences.getString(formatted, null);
        if (value == null) {
            throw newNotFoundException(key);
        } else {
            return value;
        }
    }

    @Override
    public Editor edit() {
        return new SharedPreferencesEditor(preferences.edit());
    }

    /**
     * Non-static inner class, so it can use the outer instance's formatKey and codec.
     */
    public class SharedPreferencesEditor implements Editor {
        final SharedPreferences.Editor editor;

        SharedPreferencesEditor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }


        @Override
        public SharedPreferencesEditor remove(String key) {
            String formatted = formatKey(key);
            editor.remove(formatted);
            return this;
        }

        @Override
        public SharedPreferencesEditor putBytes(String key, byte[] bytes) {
            // Encoded bytes are written through putString, so they get the formatted key and can
            // be read back with getBytes or getString.
            String serialized = codec.encode(bytes);
            putString(key, serialized);
            return this;
        }

        @Override
        public Editor putInt(String key, int value) {
            String formatted = formatKey(key);
            editor.putInt(formatted, value);
            return this;
        }

        @Override
        public Editor putString(String key, String value) {
            String formatted = formatKey(key);
            editor.putString(formatted, value);
            return this;
        }

        @Override
        public boolean commit() {
            // SharedPreferences.Editor.commit writes synchronously and returns whether the write
            // succeeded.
            return editor.commit();
        }
    }
}
