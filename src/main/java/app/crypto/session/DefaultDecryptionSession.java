/*
 * Keeps the inputs for a CryptoEngine decryption in fields and hands them to decryptWith, so the
 * secret key is supplied directly instead of being derived from a server public value and salt.
 */
package app.crypto.session;

import app.crypto.CryptoConfig;
import app.crypto.CryptoException;
import app.crypto3.KeyBundle;
import app.crypto3.KeyInfo2;

import java.security.PrivateKey;

import javax.crypto.SecretKey;

class DefaultDecryptionSession extends CryptoEngine implements DecryptionSession {

    /**
     * The three inputs stay set after decrypt, so the same session can decrypt again or have one
     * input swapped before the next call.
     */
    private PrivateKey privateKey;
    private SecretKey secretKey;
    private KeyInfo2 params;

    DefaultDecryptionSession(CryptoConfig config) {
        super(config);
    }

    @Override
    public void setParams(KeyInfo2 keyInfo) {
        this.params = keyInfo;
    }

    @Override
    public void setPrivateKey(PrivateKey privateKey) {
        this.privateKey = privateKey;
    }

    @Override
    public void setSecretKey(SecretKey secretKey) {
        this.secretKey = secretKey;
    }

    @Override
    public KeyBundle decrypt() throws CryptoException {
        // Throws the unchecked IllegalStateException, not CryptoException, when any of the three
        // setters has not been given a non-null value.
        if (!isReady())
            throw new IllegalStateException("No ready to decrypt dat yet. Some data is missing");
        return super.decryptWith(privateKey, secretKey, params);
    }

    @Override
    public boolean isReady() {
        return privateKey != null && secretKey != null && params != null;
    }

}
