/*
 * Fills a caller's byte array with SecureRandom output, doing nothing when the array is null.
 */
package security.util;

import java.security.SecureRandom;

public final class RandomUtils {

  private static final SecureRandom random = new SecureRandom();

  public static void fillRandom(byte[] bytes) {
    if (bytes != null) {
      random.nextBytes(bytes);
    }
  }
}
