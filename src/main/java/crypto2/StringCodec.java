/*
 * Converts byte arrays to and from text. The factory returns a Base64 codec using NO_WRAP, so
 * encoded strings contain no line breaks and fit in a single stored string value.
 */
package crypto2;

import android.util.Base64;

public interface StringCodec {
    String encode(byte[] bytes);

    byte[] decode(String value);

    class StringCodecFactory {

        public static StringCodec create() {
            return new Base64StringCodec();
        }

        private static class Base64StringCodec implements StringCodec {

            private Base64StringCodec() {
            }

            @Override
            public byte[] decode(String value) {
                // Android's Base64.decode throws IllegalArgumentException on malformed input.
                return Base64.decode(value, Base64.NO_WRAP);
            }

            @Override
            public String encode(byte[] bytes) {
                return Base64.encodeToString(bytes, Base64.NO_WRAP);
            }
        }
    }
}
