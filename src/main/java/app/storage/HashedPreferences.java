/*
 * Stores string values under keys replaced by a Base64 digest of the key. Reads try the hashed key
 * first and fall back to the raw key, so entries written under raw keys stay readable. On
 * construction, if a marker key is absent, entries from a separate SharedPreferences file are
 * copied in under hashed keys. That file is then cleared and the marker written, so the copy runs
 * only once.
 */
package app.storage;

import app.identity.PrefsStore;
import app.security.StringDecoder;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.Map;

public class HashedPreferences extends PrefsStore {
    private static final String fileName = StringDecoder.decode("");
    private static final String hashName = StringDecoder.decode("");

    public HashedPreferences(Context context) {
        super(context, hashKey(StringDecoder.decode("")));
        if (!containsKey(StringDecoder.decode(""))) {
            migrateLegacyPrefs(context);
        }
    }

    private static String hashKey(String raw) {
        try {
            byte[] digest = MessageDigest.getInstance(StringDecoder.decode(""))
                    .digest(raw.getBytes(kotlin.text.Charsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            // If the digest cannot be computed, the raw key is used, which the raw-key fallback in
            // getValue still finds.
            return raw;
        }
    }

    @Override
    public void putValue(String key, String value) {
        super.putValue(hashKey(key), value);
    }

    @Override
    public String getValue(String key) {
        String hashed = hashKey(key);
        if (super.containsKey(hashed)) {
            return super.getValue(hashed);
        }
        return super.getValue(key);
    }

    @Override
    public boolean containsKey(String key) {
        // Goes through getValue, so a key counts as present under either its hashed or its raw
        // form, while a stored null counts as absent.
        return getValue(key) != null;
    }

    private void migrateLegacyPrefs(Context context) {
        try {
            SharedPreferences legacy = context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);
            Map<String, ?> entries = legacy.getAll();
            for (Map.Entry<String, ?> entry : entries.entrySet()) {
                // The cast expects every legacy value to be a String. Any other type throws, the
                // catch ends the migration with earlier entries already copied, and the marker
                // stays unwritten, so the copy is retried on the next construction.
                putValue(entry.getKey(), (String) entry.getValue());
            }
            SharedPreferences.Editor editor = legacy.edit();
            editor.clear();
            editor.apply();
            putValue(StringDecoder.decode(""), StringDecoder.decode(""));
        } catch (Exception ignored) {
        }
    }
}
