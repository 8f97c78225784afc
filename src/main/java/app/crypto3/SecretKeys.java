/*
 * Contract for a bundle of symmetric key material (MAC key, IV, encryption key) that can be wiped
 * after use.
 */
package app.crypto3;

public interface SecretKeys {

  byte[] getMacKey();

  byte[] getIv();

  byte[] getEncryptionKey();

  void wipe();
}
