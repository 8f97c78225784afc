/*
 * Turns hex text into a String: decode parses each pair of hex digits into a byte, then decrypt
 * XORs every byte with the key, cycling through the key by index.
 */
package app.security;

public class StringDecoder {
    private static byte[] xorKey = new byte[0];

    private static String decrypt(byte[] encrypted) {
        byte[] decrypted = new byte[encrypted.length];
        for (int i = 0; i < encrypted.length; i++) {
            decrypted[i] = (byte) (encrypted[i] ^ xorKey[i % xorKey.length]);
        }
        // The bytes are turned into text with the platform's default charset.
        return new String(decrypted);
    }

    public static byte[] hexToBytes(String s) {
        // The input must have an even length; the array holds one byte for every two characters.
        byte[] data = new byte[s.length() / 2];
        for (int i = 0, j = 0; i < s.length(); i++) {
            data[j] = (byte) (Character.digit(s.charAt(i), 16) << 4);
            // The first digit goes into the high four bits, then ++i reads the second into the low
            // four bits, so each loop pass takes two characters; for example "4f" gives 4 shifted
            // by 4 plus 15, which is 79.
            data[j++] += Character.digit(s.charAt(++i), 16);
        }
        return data;
    }

    public static String decode(String input) {
        byte[] encrypted = hexToBytes(input);
        return decrypt(encrypted);
    }
}
