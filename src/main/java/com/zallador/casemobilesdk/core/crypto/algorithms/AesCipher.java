package com.zallador.casemobilesdk.core.crypto.algorithms;

import app.crypto.CryptoException;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in CBC mode. The key's bytes are used whatever algorithm name the key carries (derived
 * keys come as "RAW"), and a null IV means sixteen zero bytes.
 */
public class AesCipher {

    /**
     * @param noPadding false pads with PKCS#5; true needs data of whole 16-byte blocks
     */
    public static byte[] processAes(int mode, SecretKey key, byte[] iv, byte[] data, boolean noPadding) throws CryptoException {
        try {
            Cipher cipher = Cipher.getInstance(noPadding ? "AES/CBC/NoPadding" : "AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key.getEncoded(), "AES"), new IvParameterSpec(iv == null ? new byte[16] : iv));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new CryptoException(-8884, "Error while crypting data.", e);
        }
    }

    /** The stored secret is a whole-block key field (the key size of the config), so it carries no padding. */
    public static byte[] decrypt(byte[] key, byte[] iv, byte[] data) throws CryptoException {
        return processAes(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), iv, data, true);
    }
}
