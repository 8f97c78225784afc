/*
 * Generates RSA pairs in memory with the default provider and ignores the certificate details it
 * is given. Because isHardwareBacked is false, SingleKeyStoreWrapper creates a self-signed
 * certificate for each new pair and stores the pair itself.
 */
package crypto2;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.RSAKeyGenParameterSpec;

public class LegacyRsaKeyPairGenerator extends KeyPairFactoryBase {
    public LegacyRsaKeyPairGenerator() {
    }

    @Override
    KeyPair generateWith(AlgorithmParameterSpec spec) throws NoSuchAlgorithmException {
        // Only the RSA spec built below is accepted; any other spec type throws
        // IllegalArgumentException.
        if (!(spec instanceof RSAKeyGenParameterSpec)) {
            throw new IllegalArgumentException("Unsupported AlgorithmParameterSpec type passed.");
        }
        KeyPairGenerator keyPairGenerator = createKeyPairGenerator();
        // Only the key size from the spec reaches the generator, with a fresh SecureRandom as the
        // source of randomness.
        keyPairGenerator.initialize(((RSAKeyGenParameterSpec) spec).getKeysize(), new SecureRandom());
        return keyPairGenerator.generateKeyPair();
    }

    @Override
    AlgorithmParameterSpec createAlgorithmParameterSpec(CertificateSpec certSpec) {
        // Always 2048 bits with exponent 65537; certSpec is not read, so its key size, alias and
        // dates have no effect here.
        return new RSAKeyGenParameterSpec(2048, RSAKeyGenParameterSpec.F4);
    }


    @Override
    KeyPairGenerator createKeyPairGenerator() throws NoSuchAlgorithmException {
        return KeyPairGenerator.getInstance("RSA");
    }

    /**
     * Checks if the key pair is hardware-backed.
     *
     * @return true if the key pair is hardware-backed, false otherwise
     */
    @Override
    public boolean isHardwareBacked() {
        return false;
    }
}
