/*
 * Static helpers that each read one styled attribute from an AttributeSet. Every method obtains a
 * TypedArray for the given attribute ids, with no default style attribute or resource. It reads
 * the value at index with a fallback, then recycles the array.
 */
package app.ui.attr;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

public class TypedArrayReader {

    /**
     * A missing attribute yields 0.
     */
    public static int getInt(@NonNull Context context, @Nullable AttributeSet attrs, @NonNull int[] names, int index) {
        return getIntWithDefault(context, attrs, names, index, 0);
    }

    public static int getIntWithDefault(@NonNull Context context, @Nullable AttributeSet attrs, @NonNull int[] names, int index, int defaultValue) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, names, 0, 0);
        try {
            return typedArray.getInt(index, defaultValue);
        } finally {
            // Recycling in finally returns the array to the pool even if the read throws.
            typedArray.recycle();
        }
    }

    /**
     * A missing attribute yields 1f rather than 0.
     */
    public static float getFloat(@NonNull Context context, @Nullable AttributeSet attrs, @NonNull int[] names, int index) {
        return getFloatWithDefault(context, attrs, names, index, 1f);
    }

    public static float getFloatWithDefault(@NonNull Context context, @Nullable AttributeSet attrs, @NonNull int[] names, int index, float defaultValue) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, names, 0, 0);
        try {
            return typedArray.getFloat(index, defaultValue);
        } finally {
            typedArray.recycle();
        }
    }

    public static int getDimensionPixelSize2(Context context, AttributeSet attrs, int[] namedAttributes, int index, @DimenRes int defaultDimenId) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, namedAttributes, 0, 0);
        try {
            // The fallback dimension is resolved before the read, even when the attribute is
            // present, so defaultDimenId must be a valid dimen resource or the call throws.
            return typedArray.getDimensionPixelSize(index, context.getResources().getDimensionPixelSize(defaultDimenId));
        } finally {
            typedArray.recycle();
        }
    }

    public static int getColorOrResource(Context context, AttributeSet attrs, int[] namedAttributes, int index, @ColorRes int defaultColor) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, namedAttributes, 0, 0);
        try {
            // defaultColor is a color resource id, resolved eagerly through ContextCompat. It must
            // exist even if the attribute is set.
            return typedArray.getColor(index, ContextCompat.getColor(context, defaultColor));
        } finally {
            typedArray.recycle();
        }
    }

    public static int getColor(Context context, AttributeSet attrs, int[] namedAttributes, int index) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, namedAttributes, 0, 0);
        try {
            // A missing attribute yields Color.TRANSPARENT, which is 0.
            return typedArray.getColor(index, Color.TRANSPARENT);
        } finally {
            typedArray.recycle();
        }
    }

}
