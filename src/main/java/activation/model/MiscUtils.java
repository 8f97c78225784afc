package activation.model;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;

import app.error.ConnectivityException;
import app.security2.TrustedSslProvider;
import logging.Log2;

public class MiscUtils {
    /**
     * Return copy of the {@link String} instance with first character always uppercased
     *
     * @param text text to transform to first character uppered string
     * @return modified string
     */
    public static String capitalize(final String text) {
        // Both null and empty input give "", never null.
        if (text == null || text.length() == 0)
            return "";

        char firstChar = text.charAt(0);
        if (Character.isUpperCase(firstChar))
            return text;

        return Character.toUpperCase(firstChar) + text.substring(1);
    }

    /**
     * Given byte[] arrays concat them and returns back resulting byte[].
     *
     * @param first  first byte[] to concat
     * @param second second byte[] to concat
     * @return concat of passed byte[]
     */
    public static byte[] concatBytes(byte[] first, byte[] second) {
        int firstLen = first.length;
        int secondLen = second.length;

        // If the two lengths sum past Integer.MAX_VALUE, the size wraps negative and the
        // allocation throws.
        byte[] res = (byte[]) Array.newInstance(first.getClass().getComponentType(), firstLen + secondLen);
        System.arraycopy(first, 0, res, 0, firstLen);
        System.arraycopy(second, 0, res, firstLen, secondLen);

        return res;
    }

    /**
     * Return number of days from the first date to the second one.
     *
     * @param from start date
     * @param to   end date
     */
    public static long daysBetween(Date from, Date to) {
        // Truncates toward zero, so 47 hours counts as 1 day; if to is before from, the result is
        // negative.
        long diffMillis = to.getTime() - from.getTime();
        return TimeUnit.DAYS.convert(diffMillis, TimeUnit.MILLISECONDS);
    }

    public static SSLContext createSslContext(TrustedSslProvider trustProvider, KeyManager[] keyManagers) throws ConnectivityException {
        return SslContextFactory.createSslContext(trustProvider, keyManagers);
    }

    public static byte[] toUtf8Bytes(String in) {
        byte[] out;
        try {
            out = in.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log2.logNotice("CSMUtils", e.getMessage());

            // Exception should never happen as UTF-8 is supported.
            out = null;
        }
        return out;
    }

    /**
     * Pads the input string with leading zeros. Ex. "24" will result in "024" if
     * the padded length is three.
     * <p>
     * Whitespace in the input string is removed prior to the operation.
     *
     * @param value              string to pad from left
     * @param paddedStringLength minimum length of resulting string
     * @return resulting string with desired length
     */
    public static String padLeftWithZeros(String value, int paddedStringLength) {
        String cleaned = value.replaceAll("\\s+", "");
        // Format pads with spaces, then every space becomes '0'. Whitespace was stripped first, so
        // only padding changes. Longer input comes back whole. A length of 0 builds "%1$0s", which
        // throws.
        return String.format("%1$" + paddedStringLength + "s", cleaned).replaceAll(" ", "0");
    }

    /**
     * Pads the input string with trailing zeros. Ex. "24" will result in "240" if
     * the padded length is three.
     * <p>
     * Whitespace in the input string is removed prior to the operation.
     *
     * @param value              string to pad from right
     * @param paddedStringLength minimum length of resulting string
     * @return resulting string with desired length
     */
    public static String padRightWithZeros(String value, int paddedStringLength) {
        String cleaned = value.replaceAll("\\s+", "");
        // Same as padLeftWithZeros, but the padding goes on the right: "24" with length 3 becomes
        // "24 " and then "240".
        return String.format("%1$-" + paddedStringLength + "s", cleaned).replaceAll(" ", "0");
    }

    public static String trimTrailingSlash(String url) {
        if (url == null) {
            return null;
        }
        // Strips only one slash, so "a//" becomes "a/".
        if (url.endsWith("/")) {
            return url.substring(0, url.length() - 1);
        }

        return url;
    }

    public static byte[] hexToBytes(String hex) {
        // Expects an even length; an odd length writes past the array on the last pair and throws.
        byte[] asciiBytes = new byte[hex.length() / 2];
        for (int i = 0, j = 0; i < hex.length(); i += 2, j++) {
            asciiBytes[j] = (byte) (Character.digit(hex.charAt(i), 16) << 4);
            // The low nibble is added to the shifted high nibble without carry; for example, "7F"
            // gives 0x70 + 0x0F = 0x7F.
            asciiBytes[j] += (byte) (Character.digit(hex.charAt(i + 1), 16));
        }

        return asciiBytes;
    }

    /**
     * Does NOT clear the input array after conversion
     */
    public static byte[] charsToUtf8Bytes(char[] chars) {
        CharBuffer charBuffer = CharBuffer.wrap(chars);

        ByteBuffer byteBuffer = Charset.forName("UTF-8").encode(charBuffer);
        // The encoder's backing array can be larger than the encoded data, so only position to
        // limit is copied.
        byte[] bytes = Arrays.copyOfRange(byteBuffer.array(),
                byteBuffer.position(), byteBuffer.limit());
        Arrays.fill(byteBuffer.array(), (byte) 0); // clear sensitive data
        return bytes;
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null)
            return null;
        if (bytes.length == 0)
            return "";

        // Signum 1 reads the bytes as unsigned. The width of twice the byte count with the 0 flag
        // puts back the leading zeros BigInteger drops: {0x00, 0x0A} gives "000A".
        BigInteger bi = new BigInteger(1, bytes);
        return String.format("%0" + (bytes.length << 1) + "X", bi);
    }
}
