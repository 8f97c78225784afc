/*
 * Encrypts text to a compact JWE for the server key in an EphemeralKeyPair, using the caller's
 * key-management algorithm and content encryption method, with the server key id as kid.
 */
package network.encryption;

import org.jose4j.jwe.JsonWebEncryption;
import org.jose4j.lang.JoseException;

public class JweEncryptor {

    public final EphemeralKeyPair keyPair;
    public final String algorithm;
    public final String encryptionMethod;

    public JweEncryptor(String algorithm, String encryptionMethod, EphemeralKeyPair keyPair) {
        this.algorithm = algorithm;
        this.encryptionMethod = encryptionMethod;
        this.keyPair = keyPair;
    }

    public String encrypt(String plaintext) throws JweException {
        JsonWebEncryption jwe = new JsonWebEncryption();

        jwe.setKey(keyPair.getServerJwk().getPublicKey());

        // toJson by default leaves out private parameters, so only the public half of the
        // ephemeral key goes into the header.
        jwe.setHeader("epk", keyPair.getEphemeralJwk().toJson());

        jwe.setAlgorithmHeaderValue(algorithm);
        jwe.setKeyIdHeaderValue(keyPair.getServerJwk().getKeyId());
        jwe.setEncryptionMethodHeaderParameter(encryptionMethod);

        jwe.setPlaintext(plaintext);

        try {
            return jwe.getCompactSerialization();
        } catch (JoseException e) {
            throw new JweException(e);
        }
    }
}
