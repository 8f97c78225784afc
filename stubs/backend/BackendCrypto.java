// Stands in for the server side of the app's secret exchange: JWE as network/encryption does it (jose4j), and the
// AES/RSA/KDF layers of app/cipher and app/hash, whose primitives (CipherHelper, AesCipher, RsaCipher, CMHashHelper)
// are not in the app yet: the choices below are the stand-in's and must be the same as theirs.
package backend;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.jose4j.jwe.JsonWebEncryption;
import org.jose4j.jwk.EcJwkGenerator;
import org.jose4j.jwk.EllipticCurveJsonWebKey;
import org.jose4j.jwk.JsonWebKey;
import org.jose4j.keys.EllipticCurves;

final class BackendCrypto {

    /** The key AuthFlowHelper.encryptData uses, as the code writes it. */
    static final String APP_KEY = "ENCRYPTION_KEY_PLACEHOLDER";
    static final String AES = "AES/CBC/PKCS5Padding";
    static final String RSA = "RSA/ECB/PKCS1Padding";

    private BackendCrypto() {
    }

    /** Opens AuthFlowHelper.encryptData: Base64 of a 16-byte IV and the AES data under SHA-256 of the key. */
    static String openAppCipher(String base64) throws Exception {
        byte[] all = Base64.getDecoder().decode(base64);
        Cipher cipher = Cipher.getInstance(AES);
        cipher.init(Cipher.DECRYPT_MODE, aesKey(sha256(APP_KEY.getBytes(StandardCharsets.UTF_8))),
                new IvParameterSpec(all, 0, 16));
        return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
    }

    /** The server's key for one JWE exchange (the encryptionHeader's epk). */
    static EllipticCurveJsonWebKey newJweKey() throws Exception {
        EllipticCurveJsonWebKey key = EcJwkGenerator.generateJwk(EllipticCurves.P256);
        key.setKeyId(Long.toHexString(System.nanoTime()));
        return key;
    }

    static String publicJwk(EllipticCurveJsonWebKey key) {
        return key.toJson(JsonWebKey.OutputControlLevel.PUBLIC_ONLY);
    }

    /** Opens what JweEncryptor sealed with the public half of the key. */
    static String openJwe(EllipticCurveJsonWebKey key, String compact) throws Exception {
        JsonWebEncryption jwe = new JsonWebEncryption();
        jwe.setCompactSerialization(compact);
        jwe.setKey(key.getPrivateKey());
        return jwe.getPlaintextString();
    }

    /** KeyDerivationHash: PBKDF2 with HMAC-SHA256 over raw bytes (seed = salt), 32 bytes. */
    static byte[] kdf(byte[] salt, byte[] secret, int iterations) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.length == 0 ? new byte[1] : secret, "HmacSHA256"));
        mac.update(salt);
        byte[] u = mac.doFinal(new byte[]{0, 0, 0, 1});
        byte[] out = u.clone();
        for (int i = 1; i < iterations; i++) {
            u = mac.doFinal(u);
            for (int j = 0; j < out.length; j++) {
                out[j] ^= u[j];
            }
        }
        return out;
    }

    /** AesLayer.encrypt: AES (zero IV) under the derived key, then RSA to the device's public key. */
    static byte[] sealSecrets(byte[] devicePublicKey, byte[] key, byte[] block) throws Exception {
        Cipher aes = Cipher.getInstance(AES);
        aes.init(Cipher.ENCRYPT_MODE, aesKey(key), new IvParameterSpec(new byte[16]));
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(devicePublicKey));
        Cipher rsa = Cipher.getInstance(RSA);
        rsa.init(Cipher.ENCRYPT_MODE, publicKey);
        return rsa.doFinal(aes.doFinal(block));
    }

    /** Sha256Hasher: SHA-256 of (SHA-256 of data, then seed, then the optional bytes). */
    static byte[] digest(byte[] data, byte[] seed, byte[] optional) throws Exception {
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        sha.update(sha256(data));
        if (seed != null) sha.update(seed);
        if (optional != null) sha.update(optional);
        return sha.digest();
    }

    static byte[] sha256(byte[] data) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(data);
    }

    private static SecretKeySpec aesKey(byte[] key) {
        return new SecretKeySpec(Arrays.copyOf(key, 32), "AES");
    }
}
