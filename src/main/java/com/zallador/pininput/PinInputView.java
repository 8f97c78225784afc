/*
 * Shows PIN progress as a row of dots: one ImageSwitcher child per PIN digit, where the first
 * filledCount dots show the full image and the rest show the empty one. Settings come from XML
 * attributes in the constructor or from a PinInputConfig. The dots are built in initContent and
 * rebuilt in applyConfig. addDot and removeDot move the fill boundary one step with a fade, and
 * clearDots empties all dots. The end of the last dot's fade-in tells the complete listener when
 * every dot is filled, and count, length, color and spacing survive state saving.
 */
package com.zallador.pininput;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import androidx.annotation.ColorInt;
import androidx.appcompat.content.res.AppCompatResources;

import activation.callback.ActivationListener;
import app.ui.attr.TintedDrawableBuilder;
import app.ui.attr.TypedArrayReader;

import com.zallador.core.BaseCompoundView;
import com.zallador.idport.R;

public class PinInputView extends BaseCompoundView {

    /**
     * Number of filled dots, counted from the left; it stays between 0 and pinLength.
     */
    private int filledCount;
    /**
     * A value of 0 means no tint is applied to the dots.
     */
    private int dotColor;
    private int pinLength;
    private int dotSpacing;
    /**
     * Fade duration in milliseconds for each dot switch.
     */
    private int animDuration;

    private ActivationListener completeListener;

    public PinInputView(final Context context){
        this(context, null);
    }

    public PinInputView(final Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public PinInputView(final Context context, final AttributeSet attrs, final int defStyle){
        super(context, attrs, defStyle);

        pinLength = TypedArrayReader.getInt(context, attrs, R.styleable.PinInputView, R.styleable.PinInputView_digits);
        dotColor = TypedArrayReader.getColor(context, attrs, R.styleable.PinInputView, R.styleable.PinInputView_pinDotColor);
        dotSpacing = TypedArrayReader.getDimensionPixelSize2(context, attrs, R.styleable.PinInputView, R.styleable.PinInputView_spacingBetweenDots, R.dimen.pin_input_pin_switcher_margin_horizontal);
        // When the attribute is absent, the duration comes from the integer resource.
        animDuration = TypedArrayReader.getIntWithDefault(context, attrs, R.styleable.PinInputView, R.styleable.PinInputView_animDuration, getResources().getInteger(IntegerResourceIds.pin_input_pin_switcher_anim_duration));
    }

    @Override
    protected void initContent() {

        // With a length of 0 no dots are built, and addDot then throws.
        if (pinLength == 0){
            return;
        }

        createDots(getContext());
    }

    public void applyConfig(PinInputConfig pinInputConfig){
        // A value of 0 in the config means the current setting is kept.
        pinLength = pinInputConfig.pinLength == 0 ? pinLength : pinInputConfig.pinLength;
        dotColor = pinInputConfig.dotColor == 0 ? dotColor : pinInputConfig.dotColor;
        dotSpacing = pinInputConfig.dotSpacing == 0 ? dotSpacing : pinInputConfig.dotSpacing;
        animDuration = pinInputConfig.animDuration == 0 ? animDuration : pinInputConfig.animDuration;

        // Dots are rebuilt from scratch. filledCount is kept, capped at the new length, so with 3
        // filled and a new length of 6 the first 3 new dots start full.
        if (filledCount > pinLength) filledCount = pinLength;
        if (getChildCount() > 0) removeAllViews();
        createDots(getContext());
    }

    public void removeDot(){

        if (filledCount <= 0){
            return;
        }

        // The count is lowered first so that it points at the last filled dot: with 3 filled, dot
        // 2 is emptied and filledCount becomes 2.
        --filledCount;
        ImageSwitcher switcher = (ImageSwitcher)getChildAt(filledCount);
        switcher.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_pin_empty));
        // The tint is applied after the image change because tintDot works on the drawable that is
        // shown now.
        if (dotColor != 0) tintDot(getContext(), ((ImageView) switcher.getCurrentView()), dotColor);
    }

    public void addDot(){
        // Throws when no dots exist; adding to a full row is ignored without an error.
        if (pinLength == 0 || getChildCount() == 0){
            throw new IllegalArgumentException("PIN length must be greater than 0. PIN length = " + pinLength);
        }

        if (filledCount < pinLength) {
            // The counter grows right after this call, long before the fade ends, so the
            // completion check at the end of the last dot's fade already sees the new count.
            fillDot(filledCount, true);
            ++filledCount;
        }
    }

    public void clearDots() {
        filledCount = 0;
        // Each dot fades to empty, so the last dot's in-animation ends again, but with filledCount
        // now 0 the complete listener is not called.
        for (int i=0; i < pinLength; ++i) {
            ImageSwitcher switcher = (ImageSwitcher)getChildAt(i);
            switcher.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_pin_empty));
            if (dotColor != 0) tintDot(getContext(), ((ImageView) switcher.getCurrentView()), dotColor);
        }
    }

    public PinInputView setCompleteListener(final ActivationListener pinCompletedListener) {
        this.completeListener = pinCompletedListener;
        return this;
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        final SavedState savedState = (SavedState)state;
        super.onRestoreInstanceState(savedState.getSuperState());

        filledCount = savedState.filledCount;
        pinLength = savedState.pinLength;
        dotColor = savedState.dotColor;
        dotSpacing = savedState.dotSpacing;
        // Assumes the dots already exist as children.
        refreshDots();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable state = super.onSaveInstanceState();
        final SavedState savedState = new SavedState(state);
        savedState.filledCount = filledCount;
        savedState.pinLength = pinLength;
        savedState.dotColor = dotColor;
        savedState.dotSpacing = dotSpacing;
        return savedState;
    }

    private void refreshDots() {
        // Filled dots are redrawn without animation, while empty dots keep the image they already
        // show and are only re-tinted.
        for (int i=0; i < pinLength; ++i) {
            if (i < filledCount) {
                fillDot(i, false);
            } else {
                ImageSwitcher switcher = (ImageSwitcher)getChildAt(i);
                if (dotColor != 0) tintDot(getContext(), ((ImageView) switcher.getCurrentView()), dotColor);
            }
        }
    }

    private void fillDot(final int dotIdx, boolean playAnim) {
        ImageSwitcher switcher = (ImageSwitcher)getChildAt(dotIdx);

        // With both animations cleared, the switch is instant. Because the completion listener
        // sits on the in-animation, restoring a full PIN does not fire the complete listener.
        if (!playAnim) {
            switcher.setInAnimation(null);
            switcher.setOutAnimation(null);
        }

        switcher.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_pin_full));
        if (dotColor != 0) tintDot(getContext(), ((ImageView) switcher.getCurrentView()), dotColor);

        // New fade animations replace the removed ones, including the completion listener on the
        // last dot.
        if (!playAnim) setupSwitcherAnimations(dotIdx);
    }

    private void createDots(final Context context) {
        ViewSwitcher.ViewFactory viewFactory = createViewFactory(context);

        for (int i=0; i < pinLength; ++i) {
            // setupSwitcherAnimations finds the switcher by index i, so child i must be the
            // switcher that was just added.
            ImageSwitcher switcher = (ImageSwitcher)inflateAndAdd(context, R.layout.dot_layout);
            setupSwitcherAnimations(i);

            // Left padding on every dot but the first puts space only between dots: 4 dots with
            // spacing 8 get three gaps of 8.
            if (i != 0) switcher.setPadding(dotSpacing, 0, 0, 0);

            // The factory must be set before setImageDrawable, which puts the image into one of
            // the views the factory made.
            switcher.setFactory(viewFactory);
            // Dots below filledCount start out full, which is how applyConfig keeps existing
            // progress.
            if (i < filledCount) {
                switcher.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_pin_full));
            } else {
                switcher.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_pin_empty));
            }

            if (dotColor != 0) tintDot(context, ((ImageView)switcher.getCurrentView()), dotColor);
        }
    }

    private ViewSwitcher.ViewFactory createViewFactory(final Context context) {

        ViewSwitcher.ViewFactory viewFactory = new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                return new ImageView(context);
            }
        };

        return viewFactory;
    }

    private void setupSwitcherAnimations(int position) {
        ImageSwitcher switcher = (ImageSwitcher)getChildAt(position);
        switcher.setAnimateFirstView(false);

        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(animDuration);

        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(animDuration);

        switcher.setInAnimation(fadeIn);
        switcher.setOutAnimation(fadeOut);

        // Only the last dot listens, because filling it is what completes the PIN.
        if (position == pinLength - 1) {
            listenForCompletion(switcher);
        }
    }
    private void listenForCompletion(final ImageSwitcher imageSwitcher) {
        imageSwitcher.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The fade-in also runs when the last dot is emptied, and this count check stops
                // that from notifying.
                if (filledCount >= pinLength) {
                    if (completeListener != null) {
                        completeListener.onActivationChanged();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void tintDot(Context context, final ImageView imageView, @ColorInt int tintColor){
        TintedDrawableBuilder.create(context).tint2(tintColor).setDrawable2(imageView.getDrawable()).wrapAndTint().into(imageView);
    }

    public void playShakeAnimation(final Animator.AnimatorListener animatorListener){
        // The pixel offsets swing both ways with shrinking amplitude over 700 ms and end at 0, so
        // the view returns to its place.
        ObjectAnimator shakeAnimation = ObjectAnimator.ofFloat(this, "translationX", 0, 30, -30, 30, -30, 20, -20, 9, -9, 0).
                setDuration(700);

        AnimatorSet animatorSet = new AnimatorSet();

        if (animatorListener != null){
            animatorSet.addListener(animatorListener);
        }

        animatorSet.play(shakeAnimation);
        animatorSet.start();
    }

    private static class SavedState extends View.BaseSavedState {
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        private int filledCount;
        private int pinLength;
        private int dotColor;
        private int dotSpacing;

        private SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            // Fields are read in the same order writeToParcel writes them; changing one order
            // without the other mixes up the values.
            super(in);
            filledCount = in.readInt();
            pinLength = in.readInt();
            dotColor = in.readInt();
            dotSpacing = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(filledCount);
            out.writeInt(pinLength);
            out.writeInt(dotColor);
            out.writeInt(dotSpacing);
        }
    }

    /**
     * You can use this class to create config for PinInputView.
     */
    public static final class PinInputConfig {
        /**
         * A value of 0 in any field tells applyConfig to keep the view's current value.
         */
        private int pinLength = 0;
        private int dotColor = 0;
        private int dotSpacing = 0;
        private int animDuration = 0;

        /**
         * Set count of the pin dots.
         *
         * @param pinLength Pin code length.
         * @return PinInputConfig instance for chaining.
         */
        public final PinInputConfig setPinLength(final int pinLength){
            this.pinLength = pinLength;
            return this;
        }

        /**
         * Set dot color for both states - completed and uncompleted.
         *
         * @param dotColor Color that will be used to tint pin dots.
         * @return PinInputConfig instance for chaining.
         */
        public final PinInputConfig setDotColor(@ColorInt int dotColor){
            this.dotColor = dotColor;
            return this;
        }
    }

}
