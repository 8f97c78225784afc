/*
 * Supplies the RSA stage and a pass-through symmetric stage, giving RSA-only encryption.
 */
package app.cipher;

import app.crypto.CryptoException;

import com.zallador.casemobilesdk.core.crypto.algorithms.RsaCipher;

import java.security.Key;

import javax.crypto.SecretKey;

public class RsaLayer extends AbstractCipherLayer {

  @Override
  byte[] processAsymmetric(int encryptMode, Key key, byte[] data)
      throws CryptoException {
    return RsaCipher.processRsa(encryptMode, key, data);
  }

  /**
   * Returns the same array it received, so AbstractCipherLayer sees the intermediate as the input
   * and skips wiping it.
   */
  @Override
  protected byte[] processSymmetric(final int ignored, final SecretKey key, byte[] data)
      throws CryptoException {
    return data;
  }
}
