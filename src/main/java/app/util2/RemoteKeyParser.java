/*
 * Turns the ephemeral public key and algorithm names in a JWE header into an encryptor bound to
 * that server key. A null header yields null. A failure to parse the key surfaces as an
 * IllegalStateException.
 */
package app.util2;

import network.encryption.EphemeralKeyPair;
import network.encryption.JweEncryptor;
import network.encryption.JweException;
import R.JweHeader;

public class RemoteKeyParser {

  public static JweEncryptor parseRemoteKey(JweHeader header) {
    if (header == null) {
      return null;
    } else {
      try {
        // The header's epk value is turned into its string form and parsed as the server's
        // ephemeral key.
        EphemeralKeyPair remoteKey = EphemeralKeyPair.fromServerKey(header.getEpk().toString());
        return new JweEncryptor(header.getAlg(), header.getEnc(), remoteKey);
      } catch (JweException e) {
        throw new IllegalStateException("Parsing of remote JWE keys failed.");
      }
    }
  }
}
