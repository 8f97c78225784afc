/*
 * Contract for combined encryption that pairs an asymmetric key with a secret key for one payload.
 */
package app.cipher;

import app.crypto.CryptoException;

import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.SecretKey;

public interface CipherLayer {
  byte[] decrypt(PrivateKey privateKey, SecretKey key, byte[] data, int type)
      throws CryptoException;

  byte[] encrypt(PublicKey puk, SecretKey key, byte[] data)
      throws CryptoException;
}
