/*
 * Contract for hashing data together with a seed and an optional extra input.
 */
package app.hash;

import app.crypto.CryptoException;

public interface TripleInputHasher {
  byte[] hash(byte[] data, byte[] seed, byte[] optional)
      throws CryptoException;
}
