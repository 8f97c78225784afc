/*
 * Builds Android keystore RSA generation settings from a CertificateSpec and supplies the
 * keystore-backed RSA generator for KeyPairFactoryBase. It targets API level 23, where
 * KeyGenParameterSpec exists. The keystore creates the pair under the spec's alias, together with
 * a self-signed certificate built from the spec's dates, serial number and subject.
 * isHardwareBacked therefore reports true, and SingleKeyStoreWrapper does not store the pair
 * again.
 */
package crypto2;

import android.annotation.TargetApi;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.RSAKeyGenParameterSpec;

@TargetApi(23)
public class MarshmallowKeyPairGenerator extends KeyPairFactoryBase {
    public MarshmallowKeyPairGenerator() {
    }

    @Override
    AlgorithmParameterSpec createAlgorithmParameterSpec(CertificateSpec certSpec) {
        // Unlike AndroidKeyStoreKeyPairGenerator, unpadded encryption is not permitted and
        // randomized encryption keeps its default of required. RSA encryption with this key must
        // therefore use PKCS#1 or OAEP padding.
        return new KeyGenParameterSpec.Builder(certSpec.getAlias(),
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_SIGN |
                        KeyProperties.PURPOSE_VERIFY)
                .setAlgorithmParameterSpec(
                        new RSAKeyGenParameterSpec(certSpec.getKeySize(), RSAKeyGenParameterSpec.F4))
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1,
                        KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1,
                        KeyProperties.SIGNATURE_PADDING_RSA_PSS)
                .setDigests(KeyProperties.DIGEST_NONE,
                        KeyProperties.DIGEST_SHA256,
                        KeyProperties.DIGEST_SHA512)
                .setCertificateNotBefore(certSpec.getStartDate())
                .setCertificateNotAfter(certSpec.getEndDate())
                .setCertificateSerialNumber(certSpec.getSerialNumber())
                .setCertificateSubject(certSpec.getSubject())
                .build();
    }

    @Override
    KeyPairGenerator createKeyPairGenerator() throws NoSuchAlgorithmException, NoSuchProviderException {
        // The AndroidKeyStore provider keeps each generated pair in the device keystore under the
        // alias from the spec.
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
