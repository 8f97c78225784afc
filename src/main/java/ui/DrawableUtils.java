/*
 * Builds keyboard key backgrounds and reads typed values from the R.styleable.CustomKeyboard
 * attribute set. A key background is either a StateListDrawable, which swaps drawables on press or
 * focus, or on API 21 and later a RippleDrawable limited by a rounded-rectangle mask. Every
 * attribute reader obtains a TypedArray for CustomKeyboard and recycles it in a finally block,
 * even when reading throws.
 */
package ui;

import com.zallador.idport.R;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Helpers for keyboard key backgrounds and for reading values of the
 * R.styleable.CustomKeyboard styleable.
 */
public class DrawableUtils {
    /**
     * Corner radius of the ripple mask, in pixels, applied to all four corners.
     */
    private static final int RIPPLE_RADIUS = 3;

    @TargetApi(21)
    public static RippleDrawable createRippleDrawable(int maskColor, int rippleColor) {
        // Has no content layer, so only the ripple over the mask area is drawn.
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), null, createRippleMask(maskColor));
    }

    public static StateListDrawable createStateListDrawable(Drawable pressed, Drawable drawable) {
        StateListDrawable states = new StateListDrawable();
        // Order matters because the first matching state set wins. Pressed and focused both show
        // the pressed drawable, and the empty set, which matches any state, must come last.
        states.addState(new int[] {android.R.attr.state_pressed}, pressed);
        states.addState(new int[] {android.R.attr.state_focused}, pressed);
        states.addState(new int[] {}, drawable);
        return states;
    }

    private static Drawable createRippleMask(int color) {
        // The eight values are x and y radius pairs for the four corners. With null inset
        // arguments the shape is a solid rounded rectangle.
        ShapeDrawable mask = new ShapeDrawable(new RoundRectShape(new float[] {
                RIPPLE_RADIUS, RIPPLE_RADIUS, RIPPLE_RADIUS, RIPPLE_RADIUS,
                RIPPLE_RADIUS, RIPPLE_RADIUS, RIPPLE_RADIUS, RIPPLE_RADIUS}, null, null));
        mask.getPaint().setColor(color);
        return mask;
    }

    public static boolean getBooleanAttribute(Context context, AttributeSet attrs, int attr) {
        return getBooleanAttribute(context, attrs, attr, false);
    }

    public static boolean getBooleanAttribute(Context context, AttributeSet attrs, int attr, boolean selected) {
        // attr must be an index into the CustomKeyboard styleable array, not a raw attribute id.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomKeyboard, 0, 0);
        try {
            // Returns the given default, false in the two-argument overload, when the attribute is
            // not set.
            return ta.getBoolean(attr, selected);
        } finally {
            ta.recycle();
        }
    }

    public static int getColorAttribute(Context context, AttributeSet attrs, int attr) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomKeyboard, 0, 0);
        try {
            // The default of -1 is 0xFFFFFFFF, which is opaque white, so an unset color reads the
            // same as an explicit white.
            return ta.getColor(attr, -1);
        } finally {
            ta.recycle();
        }
    }

    public static int getDimensionAttribute(Context context, AttributeSet attrs, int attr) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomKeyboard, 0, 0);
        try {
            // Returns -1 when the attribute is not set; otherwise the dimension is converted to
            // whole pixels.
            return ta.getDimensionPixelSize(attr, -1);
        } finally {
            ta.recycle();
        }
    }

    public static Drawable getDrawableAttribute(Context context, AttributeSet attrs, int attr) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomKeyboard, 0, 0);
        try {
            int resId = ta.getResourceId(attr, -1);
            // -1 marks a missing resource reference, which gives null instead of a drawable.
            if (resId == -1) {
                return null;
            }
            return AppCompatResources.getDrawable(context, resId);
        } finally {
            ta.recycle();
        }
    }
}
