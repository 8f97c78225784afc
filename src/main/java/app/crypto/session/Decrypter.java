/*
 * Contract for turning a private key, a server public value, a salt and a KeyInfo2 into a
 * KeyBundle.
 */
package app.crypto.session;

import app.crypto.CryptoException;
import app.crypto3.KeyBundle;
import app.crypto3.KeyInfo2;

import java.security.PrivateKey;

public interface Decrypter {

    KeyBundle decrypt(PrivateKey privateKey, byte[] serverPublic, byte[] salt, KeyInfo2 keyInfo2) throws CryptoException;

}
