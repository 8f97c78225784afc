/*
 * HashFunction that derives a fixed-length value through CMHashHelper using a configured iteration
 * count and output length.
 */
package app.hash;

import app.crypto.CryptoException;

import com.zallador.casemobilesdk.core.crypto.algorithms.CMHashHelper;

public class KeyDerivationHash implements HashFunction {

  private final int iterations;
  private final int outputLength;

  public KeyDerivationHash(int iterations, int outputLength) {
    this.iterations = iterations;
    this.outputLength = outputLength;
  }

  @Override
  public byte[] derive(byte[] data, byte[] seed)
      throws CryptoException {
    // A null seed or null data becomes an empty array. The helper receives the seed first and the
    // data second, the reverse of this method's parameter order.
    return CMHashHelper.hash(
        seed == null ? new byte[0] : seed,
        data == null ? new byte[0] : data,
        iterations, outputLength
    );
  }
}
