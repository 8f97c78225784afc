package com.zallador.casemobilesdk.core.crypto.algorithms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.hash.KeyDerivationHash;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Test;

public class CMHashHelperTest {

    private static byte[] hex(String hex) {
        byte[] bytes = new BigInteger(hex, 16).toByteArray();
        return bytes.length > hex.length() / 2 ? java.util.Arrays.copyOfRange(bytes, 1, bytes.length) : bytes;
    }

    /** The PIN key is PBKDF2-HMAC-SHA256 of the PIN over the salt (RFC 7914 vector, 2 rounds). */
    @Test
    public void pinKeyDerivationIsPbkdf2HmacSha256() throws Exception {
        byte[] key = new KeyDerivationHash(2, 32).derive("salt".getBytes(StandardCharsets.UTF_8), "password".getBytes(StandardCharsets.UTF_8));

        assertArrayEquals(hex("ae4d0c95af6b46d32d0adff928f06dd02a303f8ef3c251dfd6e2d85a95474c43"), key);
    }

    /** Identifiers sent to the config server are SHA-256 in 64 hex digits, leading zeros kept. */
    @Test
    public void identifiersHashToSixtyFourHexDigits() {
        assertEquals("03204DE92E11FC8C528139BE419065920EB83DBFF1A4663BBEA455AA6E9702BD", CMHashHelper.g("device-1"));
    }

    /** A derived key comes named "RAW"; AES still takes its bytes, with a zero IV, over a whole 32-byte key field. */
    @Test
    public void aesAcceptsDerivedRawKeys() throws Exception {
        byte[] keyBytes = new byte[32];
        byte[] sealed = AesCipher.processAes(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "RAW"), null, "one whole 32-byte key field here".getBytes(StandardCharsets.UTF_8), true);

        assertEquals("one whole 32-byte key field here", new String(AesCipher.decrypt(keyBytes, null, sealed), StandardCharsets.UTF_8));
    }
}
