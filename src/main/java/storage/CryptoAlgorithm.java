package storage;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Encrypts the values of EncryptedSharedPreferences. The preference name is bound to its value,
 * so a value copied to another name does not decrypt.
 */
public interface CryptoAlgorithm {

    String encrypt(String name, String value) throws GeneralSecurityException;

    String decrypt(String name, String encrypted) throws GeneralSecurityException;

    class Factory {
        public static CryptoAlgorithm create(SecretKey key) {
            return new AesGcm(key);
        }
    }

    /**
     * AES-GCM with a 128-bit tag; the stored text is Base64 of the 12-byte IV the cipher picks
     * followed by the ciphertext.
     */
    class AesGcm implements CryptoAlgorithm {
        private final SecretKey key;

        AesGcm(SecretKey key) {
            this.key = key;
        }

        @Override
        public String encrypt(String name, String value) throws GeneralSecurityException {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            cipher.updateAAD(name.getBytes(StandardCharsets.UTF_8));
            byte[] iv = cipher.getIV();
            byte[] sealed = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        }

        @Override
        public String decrypt(String name, String encrypted) throws GeneralSecurityException {
            byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, in, 0, 12));
            cipher.updateAAD(name.getBytes(StandardCharsets.UTF_8));
            return new String(cipher.doFinal(in, 12, in.length - 12), StandardCharsets.UTF_8);
        }
    }
}
