/*
 * Produces random strings of a fixed length from a chosen alphabet, by default upper- and
 * lowercase ASCII letters and digits. The constructor checks its inputs, and each generate call
 * fills one reused char buffer with independent draws from the supplied Random.
 */
package app.util2;

import java.util.Locale;
import java.util.Random;

public class RandomStringGenerator {

  public static final String LOWER_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toLowerCase(Locale.ROOT);
  /**
   * 26 uppercase letters, 26 lowercase letters and 10 digits give 62 symbols.
   */
  public static final String ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + LOWER_ALPHABET + "0123456789";
  private final char[] buffer;
  private final Random random;
  private final char[] alphabet;

  public RandomStringGenerator(int length, Random random) {
    this(length, random, ALPHANUMERIC);
  }

  public RandomStringGenerator (int length, Random random, String alphabet) {
    if (length < 1) throw new IllegalArgumentException();
    // Rejects alphabets of fewer than two characters; a null alphabet fails here with a
    // NullPointerException instead.
    if (alphabet.length() < 2) throw new IllegalArgumentException();

    this.random = random;
    this.alphabet = alphabet.toCharArray();
    this.buffer = new char[length];
  }

  public String generate () {
    for (int i = 0; i < buffer.length; i++) {
      // For length 8 with the default alphabet this makes 8 calls to nextInt(62), each picking one
      // index.
      buffer[i] = alphabet[random.nextInt(alphabet.length)];
    }
    // The String constructor copies the buffer, so the next generate call does not change strings
    // already returned.
    return new String(buffer);
  }
}
