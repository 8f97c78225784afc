/*
 * Looks up colors and bitmaps by key.
 */
package settings;

import android.graphics.Bitmap;

public interface ResourceLookup {

    int getColor(String key, int defColor);

    Bitmap getBitmap(String key);

    int getColorOrDefault(String key);
}
