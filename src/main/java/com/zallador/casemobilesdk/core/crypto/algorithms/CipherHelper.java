package com.zallador.casemobilesdk.core.crypto.algorithms;

import app.crypto.CryptoException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5 with the given IV under the SHA-256 of the key bytes, so a key of any length (such as the app's
 * built-in text key) gives an AES-256 key.
 */
public class CipherHelper {

    public static byte[] crypt(byte[] key, byte[] iv, byte[] data, boolean encrypt) throws CryptoException {
        return AesCipher.processAes(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(sha256(key), "AES"), iv, data, false);
    }

    private static byte[] sha256(byte[] key) throws CryptoException {
        try {
            return MessageDigest.getInstance("SHA-256").digest(key);
        } catch (NoSuchAlgorithmException e) {
            throw new CryptoException(-8884, "Error while crypting data.", e);
        }
    }
}
