/*
 * Computes SHA-256 over the SHA-256 digest of data, followed by seed and optional. In short:
 * SHA256(SHA256(data) || seed || optional).
 */
package app.hash;

import app.crypto.CryptoException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha256Hasher implements TripleInputHasher {

  /**
   * A fresh MessageDigest is made for each hash call, so no digest state is shared between threads
   * or calls.
   */
  private static MessageDigest newSha256Digest() throws CryptoException {
    try {
      return MessageDigest.getInstance("SHA-256");
    } catch (NoSuchAlgorithmException e) {
      throw new CryptoException(-8882,
          "SHA-256 is not supported on device", e);
    }
  }

  @Override
  public byte[] hash(byte[] data, byte[] seed, byte[] optional)
      throws CryptoException {
    MessageDigest sha256Digest;
    sha256Digest = newSha256Digest();

    sha256Digest.update(data);
    byte[] firstDigest = sha256Digest.digest();
    sha256Digest.reset();
    sha256Digest.update(firstDigest);
    // Null seed or optional is skipped, so a null and an empty array give the same hash.
    if (seed != null) sha256Digest.update(seed);
    if (optional != null) sha256Digest.update(optional);

    return sha256Digest.digest();
  }
}
