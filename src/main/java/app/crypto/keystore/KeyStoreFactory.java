/*
 * Builds the KeyOperations implementation suited to the running Android release, over a freshly
 * loaded KeyStore. API 28 and up gets AesKeyPresence and API 23 to 27 a plain AesKeyEntry, both
 * with a 16-byte encryption spec. Below API 23 it returns a KeyPairHandler backed by private
 * SharedPreferences. The store is loaded before any branch, so a loading failure raises
 * ApiErrorException -7772 before a helper is chosen.
 */
package app.crypto.keystore;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import app.error3.ApiErrorException;
import app.security.StringDecoder;

public class KeyStoreFactory {

    private static final String keyStoreType = StringDecoder.decode("");
    private static final String specAlgorithm = StringDecoder.decode("");
    private static final String specPadding = StringDecoder.decode("");
    private static final String legacyHelperTag = StringDecoder.decode("");

    public static KeyOperations create(Context context) throws ApiErrorException {
        KeyStore store = loadKeyStore();
        int apiLevel = Build.VERSION.SDK_INT;

        // Releases are checked from newest down, so each device takes the first branch it
        // qualifies for.
        if (apiLevel >= Build.VERSION_CODES.P) {
            return createApi28Helper(StringDecoder.decode(""), store);
        }

        if (apiLevel >= Build.VERSION_CODES.M) {
            return createApi23Helper(StringDecoder.decode(""), store);
        }

        return createLegacyHelper(
            StringDecoder.decode(""),
            context,
            store
        );
    }

    private static KeyOperations.VerifiableKeyOperations createApi28Helper(String identifier, KeyStore store) {
        AesKeyEntry.AesKeySpec spec = createKeySpec(identifier);
        return new AesKeyPresence(spec, store);
    }

    private static KeyOperations createLegacyHelper(String identifier, Context context,
            KeyStore store) {
        // MODE_PRIVATE limits the preferences file to this app.
        SharedPreferences prefs = context.getSharedPreferences(
            StringDecoder.decode(""), Context.MODE_PRIVATE);
        BaseKeyStoreHandler.KeyAliasPair spec = new
            BaseKeyStoreHandler.KeyAliasPair(identifier, StringDecoder.decode(""));
        return new KeyPairHandler(spec, store, context, prefs);
    }

    private static KeyOperations.VerifiableKeyOperations createApi23Helper(String identifier, KeyStore store) {
        AesKeyEntry.AesKeySpec spec = createKeySpec(identifier);
        return new AesKeyEntry(spec, store);
    }

    private static AesKeyEntry.AesKeySpec createKeySpec(String identifier) {
        // Arguments map to AesKeySpec in order: keyLength 16 bytes, then the label, then
        // PURPOSE_ENCRYPT as purposes, then block mode and padding.
        return new AesKeyEntry.AesKeySpec(
            identifier,
            128 / 8,
            StringDecoder.decode(""),
            KeyProperties.PURPOSE_ENCRYPT,
            StringDecoder.decode(""),
            StringDecoder.decode(""));
    }

    private static KeyStore loadKeyStore() throws ApiErrorException {
        try {
            KeyStore store = KeyStore.getInstance(StringDecoder.decode(""));
            // load(null) initialises the store without an input stream. An uninitialised KeyStore
            // throws KeyStoreException on later calls.
            store.load(null);
            return store;
        } catch (KeyStoreException | IOException | CertificateException | NoSuchAlgorithmException ex) {
            throw new ApiErrorException(-7772,
                    StringDecoder.decode(""), ex);
        }
    }
}
