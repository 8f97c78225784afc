/*
 * Fluent builder that tints a drawable and puts it into an ImageView. Calls must come in order:
 * set the drawable and color, then wrapAndTint, then into.
 */
package app.ui.attr;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;

import java.util.Objects;

public class TintedDrawableBuilder {

    private int tintColor;
    private Drawable drawable;
    private Drawable tintedDrawable;

    /**
     * The context argument is accepted but not stored or used.
     */
    private TintedDrawableBuilder(final Context context) {
        // nothing to do
    }

    public static TintedDrawableBuilder create(final Context context) {
        return new TintedDrawableBuilder(context);
    }

    public TintedDrawableBuilder wrapAndTint() {
        Objects.requireNonNull(drawable, "You need to set Drawable with a setDrawable() method!");
        // A color of 0 counts as unset, so fully transparent black cannot be used as a tint.
        if (tintColor == 0) {
            throw new IllegalStateException("You need to set color with a setColor() or setColorRes() method!");
        }
        // mutate gives this drawable its own state, so the tint does not spread to other drawables
        // loaded from the same resource.
        tintedDrawable = drawable.mutate();
        tintedDrawable = DrawableCompat.wrap(tintedDrawable);
        DrawableCompat.setTint(tintedDrawable, tintColor);
        // SRC_IN replaces the drawable's colors with the tint while keeping its alpha shape.
        DrawableCompat.setTintMode(tintedDrawable, PorterDuff.Mode.SRC_IN);
        return this;
    }

    public TintedDrawableBuilder tint2(@ColorInt final int color) {
        this.tintColor = color;
        return this;
    }

    public TintedDrawableBuilder setDrawable2(@NonNull final Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    public void into(@NonNull final ImageView imageView) {
        // Throws if wrapAndTint has not run, because only that method fills tintedDrawable.
        Objects.requireNonNull(tintedDrawable, "You must call the tint() method!");
        imageView.setImageDrawable(tintedDrawable);
    }

}
