/*
 * Builds KeyStore protection parameters for storing keys. Below API 23, the KeyProtection-based
 * builders return null. The password variants always return a PasswordProtection with an empty
 * password.
 */
package crypto2;

import android.annotation.TargetApi;
import android.os.Build;
import android.security.keystore.KeyProperties;
import android.security.keystore.KeyProtection;

import java.security.KeyStore;

import javax.crypto.SecretKey;

class KeyProtectionFactory {

    @TargetApi(23)
    private String hmacDigestName(SecretKey secretKey) {
        switch (secretKey.getAlgorithm()) {
            case "HmacSHA256":
                return KeyProperties.DIGEST_SHA256;
            case "HmacSHA512":
                return KeyProperties.DIGEST_SHA512;
            default:
                throw new IllegalArgumentException("Unsupported hmac algorithm: " + secretKey.getAlgorithm());
        }
    }

    private KeyStore.PasswordProtection emptyPasswordProtection() {
        // A new empty char array is created on each call.
        return new KeyStore.PasswordProtection(new char[]{});
    }

    private boolean isLegacyKeystore() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    @TargetApi(Build.VERSION_CODES.M)
    KeyStore.ProtectionParameter createEncryptionProtection() {
        if (isLegacyKeystore()) {
            return null;
        }

        return new KeyProtection.Builder(KeyProperties.PURPOSE_DECRYPT)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE, KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC, KeyProperties.BLOCK_MODE_CTR, KeyProperties.BLOCK_MODE_GCM, KeyProperties.BLOCK_MODE_ECB)
                .build();
    }

    @TargetApi(Build.VERSION_CODES.M)
    KeyStore.ProtectionParameter createHmacProtectionWithAuth(SecretKey secretKey) {
        if (isLegacyKeystore()) {
            return null;
        }

        String digest = hmacDigestName(secretKey);
        return new KeyProtection.Builder(KeyProperties.PURPOSE_SIGN)
                .setDigests(digest)
                .setUserAuthenticationRequired(true)
                .build();
    }

    KeyStore.ProtectionParameter createPasswordProtection() {
        return emptyPasswordProtection();
    }

    @TargetApi(Build.VERSION_CODES.M)
    KeyStore.ProtectionParameter createHmacProtection(SecretKey secretKey) {
        if (isLegacyKeystore()) {
            return null;
        }

        String digest = hmacDigestName(secretKey);
        return new KeyProtection.Builder(KeyProperties.PURPOSE_SIGN)
                .setDigests(digest)
                .build();
    }

    KeyStore.ProtectionParameter createBackupProtection() {
        return emptyPasswordProtection();
    }

    KeyStore.ProtectionParameter createFallbackProtection() {
        return emptyPasswordProtection();
    }
}
