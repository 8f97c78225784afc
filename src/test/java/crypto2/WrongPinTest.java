/*
 * Seals a fixed 32-byte secret with an RSA public key and a secret key derived from a salt and the
 * PIN "13571357". It then opens the secret with the private key twice. The right PIN returns the
 * original bytes. A different PIN must throw CryptoException with error code -8884.
 */
package crypto2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import app.biometric.PinAuthenticator;
import app.crypto.CryptoConfig;
import app.crypto.CryptoException;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The password secret kept under the PIN (first algorithm, as KeyProviderImpl stores it) opens with that PIN only. */
@RunWith(RobolectricTestRunner.class)
public class WrongPinTest {

    @Test
    public void aWrongPinIsRefused() throws Exception {
        // Version 1 configuration carrying the two OCRA suites.
        KeyDecryptor decryptor = new KeyDecryptor(new CryptoConfig(1, new JSONObject()
                .put("confirmOcraSuite", "OCRA-1:HOTP-SHA256-8:QH64-T1M").put("pinOcraSuite", "OCRA-1:HOTP-SHA256-8:QH64-T30S")));
        KeyPair device = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // Both arrays hold 32 bytes: the salt is all 7s and the secret is all 42s.
        byte[] salt = new byte[32], secret = new byte[32];
        Arrays.fill(salt, (byte) 7);
        Arrays.fill(secret, (byte) 42);
        byte[] sealed = decryptor.encryptWithPublicKey(device.getPublic(),
                decryptor.createDefaultSecretKey(salt, "13571357".getBytes(StandardCharsets.UTF_8)), secret);

        // decryptData is given the same salt and the expected length, 32.
        assertArrayEquals(secret, decryptor.decryptData(device.getPrivate(),
                new PinAuthenticator("13571357".getBytes(StandardCharsets.UTF_8)), salt, sealed, secret.length));
        try {
            decryptor.decryptData(device.getPrivate(), new PinAuthenticator("24682468".getBytes(StandardCharsets.UTF_8)), salt, sealed, secret.length);
            // Reached only if the wrong PIN opened the secret without an exception.
            fail("a wrong PIN opened the secret");
        } catch (CryptoException e) {
            assertEquals(-8884, e.getErrorCode());
        }
    }
}
