/*
 * Adds AES as the symmetric stage on top of RsaLayer, so encrypt runs AES then RSA, and decrypt
 * runs RSA then AES.
 */
package app.cipher;

import app.crypto.CryptoException;

import com.zallador.casemobilesdk.core.crypto.algorithms.AesCipher;

import javax.crypto.SecretKey;

public class AesLayer extends RsaLayer {

  @Override
  protected byte[] processSymmetric(int encryptMode, SecretKey key, byte[] data)
      throws CryptoException {
    // A missing key is rejected as IllegalArgumentException rather than CryptoException, so
    // callers catching only CryptoException will not catch it.
    if (key == null) {
      throw new IllegalArgumentException("Invalid usage of AES - null key.");
    }
    return AesCipher.processAes(encryptMode, key, null, data, false);
  }
}
