/*
 * Saves a public key as unwrapped Base64 of its X.509 encoding in hashed preferences, and rebuilds
 * a PublicKey from that string on request.
 */
package app.storage;

import app.security.StringDecoder;

import android.content.Context;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

public class PublicKeyStore {
    private static final String keyName = StringDecoder.decode("");
    private static final String keyAlias = StringDecoder.decode("");

    private final HashedPreferences prefs;

    public PublicKeyStore(Context context) {
        // Each instance opens its own HashedPreferences, so constructing one runs the legacy
        // migration if its marker is missing.
        prefs = new HashedPreferences(context);
    }

    public boolean hasPublicKey() {
        return prefs.containsKey(StringDecoder.decode(""));
    }

    public String getPublicKeyString() {
        if (!prefs.containsKey(StringDecoder.decode(""))) {
            return null;
        }
        return prefs.getValue(StringDecoder.decode(""));
    }

    /**
     * Returns null when nothing is stored; once the bytes are decoded, any failure building the
     * key also gives null.
     */
    public PublicKey getPublicKey() {
        if (!prefs.containsKey(StringDecoder.decode(""))) {
            return null;
        }
        String keyString = prefs.getValue(StringDecoder.decode(""));
        byte[] x509EncodedKey = Base64.decode(keyString, Base64.NO_WRAP);
        try {
            KeyFactory keyFactory = KeyFactory.getInstance(StringDecoder.decode(""));
            return keyFactory.generatePublic(new X509EncodedKeySpec(x509EncodedKey));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Stores the string as given, while getPublicKey expects the same unwrapped Base64 X.509 form
     * that setPublicKey writes.
     */
    public void setPublicKeyString(String keyString) {
        prefs.putValue(StringDecoder.decode(""), keyString);
    }

    public void setPublicKey(PublicKey publicKey) {
        String keyString = Base64.encodeToString(publicKey.getEncoded(), Base64.NO_WRAP);
        prefs.putValue(StringDecoder.decode(""), keyString);
    }

}
