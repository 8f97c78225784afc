package com.zallador.casemobilesdk.core.crypto.algorithms;

import app.crypto.CryptoException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5 with a raw key and IV; the key must be 16, 24 or 32 bytes.
 */
public class CipherHelper {

    public static byte[] crypt(byte[] key, byte[] iv, byte[] data, boolean encrypt) throws CryptoException {
        return AesCipher.processAes(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), iv, data, false);
    }
}
