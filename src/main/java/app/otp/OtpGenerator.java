package app.otp;

import activation.model.MiscUtils;

import java.util.Locale;

public class OtpGenerator {
  /**
   * The array is indexed by digit count, so digits must be 0..8. A larger value throws
   * ArrayIndexOutOfBoundsException.
   */
  private static final int[] digitPowers = {
    1,
    10,
    100,
    1000,
    10000,
    100000,
    1000000,
    10000000,
    100000000
  };

  /**
   * Reads four bytes at the offset given by the low nibble of the last byte as an
   * integer without its sign bit and returns it modulo 10^digits as a decimal
   * string, left-padded with zeros to the given number of digits.
   */
  public static String dynamicTruncate(byte[] bytes, int digits) {

    // The offset can reach 15, so the input needs at least 19 bytes to read offset+3.
    int offset = bytes[bytes.length - 1] & 0x0f;

    int binary = ((bytes[offset] & 0x7f) << 24) // & 0x7f removes sign
            | ((bytes[offset + 1] & 0xff) << 16) | ((bytes[offset + 2] & 0xff) << 8)
            | (bytes[offset + 3] & 0xff);

    // For example, binary 1234567890 with digits 6 gives 567890.
    int code = binary % digitPowers[digits];

    String codeString = Integer.toString(code);


    if (codeString.length() < digits) {
      codeString = MiscUtils.padLeftWithZeros(codeString, digits);
    }

    return codeString;
  }

  public static String toTimeHex(long timestamp, int interval) {
    // This counts whole intervals, with timestamp in milliseconds and interval in seconds. For
    // example, 60000 ms / 30 s gives "2".
    return Long.toHexString(timestamp / 1000 / interval).toLowerCase(Locale.ENGLISH);
  }
}
