/*
 * Holds an encryption key, a MAC key and an IV as raw byte arrays, behind the SecretKeys
 * interface. The getters return the same array references that were passed in. wipe hands each of
 * those arrays to SharedBufferWriter.wipe, so anyone still holding them sees whatever that call
 * does to the arrays.
 */
package app.crypto3;

import app.util.bytes.SharedBufferWriter;

public class KeyBundle implements SecretKeys {

  private final byte[] encryptionKey;
  private final byte[] macKey;
  private final byte[] iv;

  public KeyBundle(byte[] encryptionKey, byte[] macKey, byte[] iv) {
    this.encryptionKey = encryptionKey;
    this.macKey = macKey;
    this.iv = iv;
  }

  @Override
  public byte[] getMacKey() {
    return macKey;
  }

  @Override
  public byte[] getIv() {
    return iv;
  }

  @Override
  public byte[] getEncryptionKey() {
    return encryptionKey;
  }

  @Override
  public void wipe() {
    // All three arrays are wiped in turn; a null array is passed through as is to
    // SharedBufferWriter.wipe.
    SharedBufferWriter.wipe(encryptionKey);
    SharedBufferWriter.wipe(macKey);
    SharedBufferWriter.wipe(iv);
  }
}
