/*
 * Encrypts and decrypts data with an asymmetric key, using cipher objects that CryptoConfigFactory
 * builds from the held CryptoConfig. For PIN-protected data, an AES key is first derived from the
 * PIN and salt through the timed key derivation and then used alongside the private key. The raw
 * variants use createMac instead, with no secret key, and decryptRaw passes -1 as the size.
 */
package crypto2;

import app.biometric.PinAuthenticator;
import app.crypto.CryptoConfig;
import app.crypto.CryptoConfigFactory;
import app.crypto.CryptoException;
import app.util.bytes.SharedBufferWriter;

import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class KeyDecryptor {

    private final CryptoConfig config;

    public KeyDecryptor(CryptoConfig config) {
        this.config = config;
    }

    /**
     * The PIN copy is wiped once the key has been derived, so it does not stay in memory.
     */
    private SecretKey deriveSecretKey(PinAuthenticator pinAuth, byte[] salt) throws CryptoException {
        byte[] pin = pinAuth.getPinBytes();
        SecretKey secretKey = createDefaultSecretKey(salt, pin);
        SharedBufferWriter.wipe(pin);

        return secretKey;
    }

    private byte[] decryptWithPrivateKey(PrivateKey privateKey, SecretKey secretKey, byte[] encryptedData, int dataSize) throws CryptoException {
        return CryptoConfigFactory.createMacForAlg(config).decrypt(privateKey, secretKey, encryptedData, dataSize);
    }

    public SecretKey createDefaultSecretKey(byte[] salt, byte[] pin) throws CryptoException {
        return createSecretKey(salt, pin, false);
    }

    /**
     * The truncatePass2 flag goes straight to the derivation factory, and createDefaultSecretKey
     * always passes false. The derived bytes are wrapped as an AES key.
     */
    public SecretKey createSecretKey(byte[] salt, byte[] pin, boolean truncatePass2) throws CryptoException {
        byte[] derivedKey = CryptoConfigFactory.createTimedKeyDerivation(config, truncatePass2).derive(salt, pin);
        return new SecretKeySpec(derivedKey, "AES");
    }

    /**
     * Derives the key first, then decrypts with the algorithm-specific cipher from
     * createMacForAlg.
     */
    public byte[] decryptData(PrivateKey privateKey, PinAuthenticator pinAuth, byte[] salt, byte[] encryptedData, int dataSize) throws CryptoException, app.error2.CryptoException {
        final SecretKey secretKey = deriveSecretKey(pinAuth, salt);
        return decryptWithPrivateKey(privateKey, secretKey, encryptedData, dataSize);
    }

    public byte[] decryptRaw(PrivateKey privateKey, byte[] encryptedData) throws CryptoException {
        return CryptoConfigFactory.createMac(config).decrypt(privateKey, null, encryptedData, -1);
    }

    /**
     * Package-private counterpart of decryptData, using the same createMacForAlg cipher.
     */
    byte[] encryptWithPublicKey(PublicKey publicKey, SecretKey secretKey, byte[] plainData) throws CryptoException {
        return CryptoConfigFactory.createMacForAlg(config).encrypt(publicKey, secretKey, plainData);
    }

    public byte[] encryptRaw(PublicKey publicKey, byte[] plainData) throws CryptoException {
        return CryptoConfigFactory.createMac(config).encrypt(publicKey, null, plainData);
    }
}
