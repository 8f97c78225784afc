/*
 * Builds RSA key-generation settings for the Android keystore provider from a CertificateSpec and
 * supplies the matching generator for KeyPairFactoryBase. The spec carries the alias, key size and
 * certificate fields, so the keystore creates the pair and records a self-signed certificate for
 * it under that alias. isHardwareBacked reports true, which tells SingleKeyStoreWrapper not to
 * store the pair itself.
 */
package crypto2;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.RSAKeyGenParameterSpec;

public class AndroidKeyStoreKeyPairGenerator extends KeyPairFactoryBase {
    public AndroidKeyStoreKeyPairGenerator() {
    }

    @Override
    AlgorithmParameterSpec createAlgorithmParameterSpec(CertificateSpec certSpec) {
        // One key serves all four purposes, and the public exponent is fixed at F4 (65537).
        // Unpadded encryption is allowed alongside PKCS#1 and OAEP. Randomized encryption is
        // turned off, which the keystore requires before it will run unpadded RSA encryption.
        return new KeyGenParameterSpec.Builder(certSpec.getAlias(),
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_SIGN |
                        KeyProperties.PURPOSE_VERIFY)
                .setAlgorithmParameterSpec(
                        new RSAKeyGenParameterSpec(certSpec.getKeySize(), RSAKeyGenParameterSpec.F4))
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1,
                        KeyProperties.ENCRYPTION_PADDING_RSA_OAEP,
                        KeyProperties.ENCRYPTION_PADDING_NONE)
                .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1,
                        KeyProperties.SIGNATURE_PADDING_RSA_PSS)
                .setDigests(KeyProperties.DIGEST_NONE,
                        KeyProperties.DIGEST_SHA256,
                        KeyProperties.DIGEST_SHA512)
                .setCertificateNotBefore(certSpec.getStartDate())
                .setCertificateNotAfter(certSpec.getEndDate())
                .setCertificateSerialNumber(certSpec.getSerialNumber())
                .setCertificateSubject(certSpec.getSubject())
                .setRandomizedEncryptionRequired(false)
                .build();
    }

    @Override
    KeyPairGenerator createKeyPairGenerator() throws NoSuchAlgorithmException, NoSuchProviderException {
        // Naming the AndroidKeyStore provider means generated keys are kept in the device keystore
        // under the spec's alias, not only returned in memory.
        return KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
    }

    /**
     * Checks if the key pair is hardware-backed.
     *
     * @return true if the key pair is hardware-backed, false otherwise
     */
    @Override
    public boolean isHardwareBacked() {
        return true;
    }

}
