/*
 * Stateful decryption where the params, private key and secret key are set one at a time, and
 * decrypt may run once isReady reports all three present.
 */
package app.crypto.session;

import app.crypto.CryptoException;
import app.crypto3.KeyBundle;
import app.crypto3.KeyInfo2;

import java.security.PrivateKey;

import javax.crypto.SecretKey;

public interface DecryptionSession {

    void setParams(KeyInfo2 params);

    void setPrivateKey(PrivateKey privateKey);

    void setSecretKey(SecretKey secretKey);

    KeyBundle decrypt() throws CryptoException;

    boolean isReady();

}
