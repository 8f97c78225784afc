package com.zallador.casemobilesdk.core.crypto.algorithms;

import app.crypto.CryptoException;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hashes, HMACs and the PIN key derivation used across the SDK.
 */
public class CMHashHelper {

    /**
     * SHA-256 of the UTF-8 text as 64 upper-case hex digits, e.g. for identifiers sent to the
     * config server or the password of a key store file. Null when SHA-256 is missing.
     */
    public static String g(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
            return String.format("%064X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Signature of a request by a registered client: HMAC-SHA256 under the signing key of the
     * client id (UTF-8) followed by the message.
     */
    public static byte[] d(String clientId, SecretKey signingKey, byte[] message) throws CryptoException {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signingKey.getEncoded(), "HmacSHA256"));
            mac.update(clientId.getBytes(StandardCharsets.UTF_8));
            return mac.doFinal(message);
        } catch (GeneralSecurityException e) {
            throw new CryptoException(-8884, "Error while signing request.", e);
        }
    }

    public static byte[] hmac(String algorithm, byte[] key, byte[] data) throws CryptoException {
        return computeHmac(algorithm, new SecretKeySpec(key, algorithm), data);
    }

    public static byte[] computeHmac(String algorithm, SecretKey key, byte[] data) throws CryptoException {
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(key);
            return mac.doFinal(data);
        } catch (NoSuchAlgorithmException e) {
            throw new CryptoException(-8882, algorithm + " is not supported on device", e);
        } catch (GeneralSecurityException e) {
            throw new CryptoException(-8884, "Error while computing " + algorithm, e);
        }
    }

    /**
     * PBKDF2 with HMAC-SHA256 (RFC 8018): the secret (e.g. the PIN bytes) keys the HMAC, and
     * each block of the output is the XOR of the iterated HMACs over salt || block index.
     */
    public static byte[] hash(byte[] secret, byte[] salt, int iterations, int length) throws CryptoException {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // A zero-length key is not accepted by SecretKeySpec; HMAC pads any key with zeros, so
            // a single zero byte keys it the same way.
            mac.init(new SecretKeySpec(secret.length == 0 ? new byte[1] : secret, "HmacSHA256"));
            byte[] out = new byte[length];
            for (int block = 1, offset = 0; offset < length; block++, offset += 32) {
                mac.update(salt);
                byte[] u = mac.doFinal(new byte[]{(byte) (block >>> 24), (byte) (block >>> 16), (byte) (block >>> 8), (byte) block});
                byte[] t = u.clone();
                for (int i = 1; i < iterations; i++) {
                    u = mac.doFinal(u);
                    for (int j = 0; j < t.length; j++) {
                        t[j] ^= u[j];
                    }
                }
                System.arraycopy(t, 0, out, offset, Math.min(t.length, length - offset));
            }
            return out;
        } catch (GeneralSecurityException e) {
            throw new CryptoException(-8882, "HmacSHA256 is not supported on device", e);
        }
    }
}
