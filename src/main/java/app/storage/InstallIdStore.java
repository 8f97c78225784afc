/*
 * Keeps a per-install random UUID and a Base64-encoded byte array in hashed preferences. The UUID
 * is created and saved on first construction and read back afterward. The byte array backs the
 * flag bitmask and starts as two zero bytes when nothing is stored.
 */
package app.storage;

import app.identity.AssetExtractor;
import app.security.StringDecoder;

import android.content.Context;
import android.util.Base64;

import java.util.UUID;

public final class InstallIdStore extends HashedPreferences {
    private static final String tokenName = StringDecoder.decode("");
    private static final String keyName = StringDecoder.decode("");

    private final String id;
    private final AssetExtractor store;

    public InstallIdStore(Context context) {
        super(context);

        if (!containsKey(StringDecoder.decode(""))) {
            id = UUID.randomUUID().toString();
            putValue(StringDecoder.decode(""), id);
        } else {
            id = getValue(StringDecoder.decode(""));
        }

        store = new AssetExtractor(context,
                StringDecoder.decode(""),
                StringDecoder.decode(""));
    }

    public void setBytes(byte[] bytes) {
        putValue(StringDecoder.decode(""), Base64.encodeToString(bytes, Base64.NO_WRAP));
    }

    public String getId() {
        return id;
    }

    public byte[] getBytes() {
        if (!containsKey(StringDecoder.decode(""))) {
            // Two zero bytes give the bitmask sixteen cleared flags until setBytes first saves.
            return new byte[2];
        }
        return Base64.decode(getValue(StringDecoder.decode("")), Base64.NO_WRAP);
    }

    public String getToken() {
        return store.getVerifiedPath();
    }
}
