package storage;

import app.error2.CryptoException;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Gives the AES key that encrypts the SDK's preferences.
 */
public class KeyStorageFactory {

    static final String KEY_ALIAS = "CMSDKCore.EncryptedSharedPreferences";

    /**
     * With the Android keystore the key is an AES-256 GCM key kept there under one alias for all
     * preference files, made on first use. Without it the key is 32 random bytes kept, Base64, in
     * the given preferences themselves (the "_non_aks" files).
     */
    public static SecretKey create(Context context, SharedPreferences preferences, boolean isAksEnabled) throws CryptoException {
        try {
            return isAksEnabled ? loadOrCreateAksKey() : loadOrCreatePreferenceKey(preferences);
        } catch (GeneralSecurityException | IOException e) {
            throw new CryptoException(-7772, "Error while loading preferences key", e);
        }
    }

    private static SecretKey loadOrCreateAksKey() throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        if (keyStore.containsAlias(KEY_ALIAS)) {
            return (SecretKey) keyStore.getKey(KEY_ALIAS, null);
        }
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        generator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setKeySize(256)
                .build());
        return generator.generateKey();
    }

    private static SecretKey loadOrCreatePreferenceKey(SharedPreferences preferences) {
        String stored = preferences.getString(KEY_ALIAS, null);
        if (stored == null) {
            byte[] key = new byte[32];
            new SecureRandom().nextBytes(key);
            stored = Base64.encodeToString(key, Base64.NO_WRAP);
            preferences.edit().putString(KEY_ALIAS, stored).commit();
        }
        return new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
    }
}
