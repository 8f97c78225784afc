/*
 * Contract for deriving bytes from data combined with a seed.
 */
package app.hash;

import app.crypto.CryptoException;

public interface HashFunction {

  byte[] derive(byte[] data, byte[] seed) throws CryptoException;
}
