package com.zallador.casemobilesdk.core.crypto.algorithms;

import app.crypto.CryptoException;
import logging.Log2;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAKey;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * This class processes RSA encryption or decryption of a message. It supports only asymmetric keys.
 */
public class RsaCipher {

    /**
     * Processes message with an RSA key.
     *
     * @param encryptMode flag indicating the processing mode
     * @param key         RSA key to be used for processing.
     * @param data        to process
     *
     * @return processed data
     * @throws app.crypto.CryptoException in case processing fails
     */
    public static byte[] processRsa(int encryptMode, Key key, byte[] data) throws CryptoException {
        // Only plain encryption or decryption is accepted; wrap and unwrap modes are rejected.
        if (encryptMode != Cipher.DECRYPT_MODE && encryptMode != Cipher.ENCRYPT_MODE) {
            throw new IllegalArgumentException("Invalid cipher mode");
        }
        if (!"RSA".equals(key.getAlgorithm())) {
            throw new IllegalArgumentException("Passed key is not RSA key algorithm");
        }
        // The cast needs an RSAKey; a key that reports "RSA" but is not one throws
        // ClassCastException. A 2048-bit modulus gives 256.
        int keySize = ((RSAKey) key).getModulus().bitLength() / 8;
        byte[] input = data;

        // Input longer than the modulus keeps only its last keySize bytes, e.g. 260 bytes with a
        // 2048-bit key keep the last 256.
        if (input.length > keySize) {
            input = Arrays.copyOfRange(data, input.length - keySize, input.length);
        }
        try {
            Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsaCipher.init(encryptMode, key);
            return rsaCipher.doFinal(input);

        } catch (IllegalBlockSizeException | InvalidKeyException | BadPaddingException | NoSuchAlgorithmException | NoSuchPaddingException e) {
            Log2.logNotice("CRYPTO:Rsa", e.getClass().getName() + " while using crypto: "
                    + e.getMessage());
            // Every JCE failure is logged and reported as CryptoException -8884.
            throw new CryptoException(-8884, "Error while crypting data.", e);
        }
    }
}
