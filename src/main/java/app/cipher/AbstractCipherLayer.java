/*
 * Base for two-stage cipher layers. Encryption runs the symmetric step and then the asymmetric
 * step, and decryption undoes them in reverse order. Subclasses supply the two steps.
 */
package app.cipher;

import app.crypto.CryptoException;
import app.util.bytes.SharedBufferWriter;

import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

public abstract class AbstractCipherLayer implements CipherLayer {

  abstract byte[] processAsymmetric(int encryptMode, Key key, byte[] data)
      throws CryptoException;

  abstract byte[] processSymmetric(int encryptMode, SecretKey key, byte[] data)
      throws CryptoException;

  @Override
  public byte[] decrypt(PrivateKey privateKey, SecretKey key, byte[] data, int type)
      throws CryptoException {
    byte[] asymResult = processAsymmetric(Cipher.DECRYPT_MODE, privateKey, data);
    byte[] result = processSymmetric(Cipher.DECRYPT_MODE, key, asymResult);

    // The intermediate buffer is wiped only if it is neither the returned array nor the caller's
    // input. When a symmetric step returns its input unchanged, as in RsaLayer, asymResult is
    // result and must survive.
    if (asymResult != result && asymResult != data) {
      SharedBufferWriter.wipe(asymResult);
    }
    return result;
  }

  @Override
  public byte[] encrypt(PublicKey puk, SecretKey key, byte[] data)
      throws CryptoException {
    byte[] symResult = processSymmetric(Cipher.ENCRYPT_MODE, key, data);
    byte[] result = processAsymmetric(Cipher.ENCRYPT_MODE, puk, symResult);

    // With RsaLayer, symResult is the caller's data itself, so the caller's plaintext is not
    // wiped.
    if (result != symResult && symResult != data) {
      SharedBufferWriter.wipe(symResult);
    }
    return result;
  }
}
