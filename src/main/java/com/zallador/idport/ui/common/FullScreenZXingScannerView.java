/*
 * Makes the ZXing scanner decode the whole camera frame instead of only the framing area.
 */
package com.zallador.idport.ui.common;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.google.zxing.PlanarYUVLuminanceSource;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class FullScreenZXingScannerView extends ZXingScannerView {
    public FullScreenZXingScannerView(Context context) {
        super(context);
    }

    public FullScreenZXingScannerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // The framing rect only gates decoding: without one the frame is skipped, and its bounds
        // are not used.
        Rect rect = getFramingRectInPreview(width, height);
        if (rect == null) {
            return null;
        }
        PlanarYUVLuminanceSource source = null;
        try {
            // The crop starts at 0,0 with the full width and height, so a 1280x720 frame is
            // decoded whole.
            source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        } catch (Exception e) {
            // the frame is skipped and null is returned
        }
        return source;
    }
}
