/*
 * Pairs raw key bytes with the set of authentication methods the key may be used with. Both query
 * methods return false when the set is null.
 */
package app.crypto3;

import activation.model.AuthMethod;

import java.util.EnumSet;

public class KeyInfo2 {
  private final byte[] keyBytes;
  private final EnumSet<AuthMethod> algorithms;

  public KeyInfo2(byte[] keyBytes, EnumSet<AuthMethod> algorithms) {
    this.keyBytes = keyBytes;
    this.algorithms = algorithms;
  }

  public boolean hasAuthMethods() {
    // True only if the set is non-null and AuthMethod.pickStrongest finds a method in it; a set
    // for which pickStrongest returns null counts as having none.
    return algorithms != null && AuthMethod.pickStrongest(algorithms) != null;
  }

  public boolean supportsMethod(AuthMethod authMethod) {
    return algorithms != null && algorithms.contains(authMethod);
  }

  public byte[] getKeyBytes() {
    return keyBytes;
  }
}
