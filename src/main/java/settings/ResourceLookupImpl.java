/*
 * Reads resources out of config values by key. Colors are strings parsed by Color.parseColor, and
 * images are Base64 text decoded into Bitmaps.
 */
package settings;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

class ResourceLookupImpl implements ResourceLookup {

    private final ConfigValues lookup;

    ResourceLookupImpl(ConfigValues lookup) {
        this.lookup = lookup;
    }

    @Override
    public int getColor(String key, int defColor) {
        // A missing key gives defColor, but a present value that Color cannot parse throws
        // IllegalArgumentException. For example, "#FF0000" gives opaque red.
        String value = lookup.getOptString(key);
        return value != null ? Color.parseColor(value) : defColor;
    }

    @Override
    public Bitmap getBitmap(String key) {
        byte[] decodedBytes = getDecodedBytes(key);
        if (decodedBytes == null) {
            return null;
        }
        // BitmapFactory returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    @Override
    public int getColorOrDefault(String key) {
        // Missing keys give Color.TRANSPARENT, which is 0.
        return getColor(key, Color.TRANSPARENT);
    }

    public byte[] getDecodedBytes(String key) {
        String value = lookup.getOptString(key);
        if (value == null) {
            return null;
        }
        // Invalid Base64 makes decode throw IllegalArgumentException rather than return null.
        return Base64.decode(value, Base64.NO_WRAP);
    }

}
