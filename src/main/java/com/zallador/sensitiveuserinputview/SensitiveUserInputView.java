/*
 * Shows a fixed-length secret such as a PIN as a row of inflated cells, each with a cursor image,
 * a text character and a dot, and reads the entered characters back from those cells' text views
 * rather than from a separate buffer. filledCount counts filled cells; the cell at that index
 * pulses as the cursor and cells after it are shown at remainingAlpha. The input methods end the
 * running animators through cancelRunningAnimations before starting new ones, and inputState
 * decides whether filled cells show text or dots. When addDigit fills the last cell, the
 * completion listener passes a SecureString to the SecureInputListener once, and saved state
 * replays the characters and mode through setupInput.
 */
package com.zallador.sensitiveuserinputview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.attr.TintedDrawableBuilder;
import app.ui.attr.TypedArrayReader;
import com.zallador.core.BaseCompoundView;
import com.zallador.idport.R;
import security.input.SecureInputListener;

/**
 * View that displays sensitive user input (such as a PIN) as animated dots or characters.
 */
public class SensitiveUserInputView extends BaseCompoundView {

    /**
     * Times in milliseconds: one cursor pulse, the wait before a pulse or the text-to-dot swap
     * starts, and the standard fade.
     */
    private static final int PULSE_DURATION = 500;
    private static final int PULSE_DELAY = 400;
    private static final int OPERATION_DURATION = 300;

    /**
     * Values of inputState: TEXT shows entered characters, DIGIT shows dots; DIGIT is the starting
     * mode.
     */
    private static final int PIN_INPUT_STATE_TEXT = 4;
    private static final int PIN_INPUT_STATE_DIGIT = 5;

    private SecureInputListener listener;
    /**
     * Number of cells; cells are only created from it in the constructor and in reset, so changing
     * it alone does not change the row.
     */
    private int pinLength;
    /**
     * For these colors, 0 is treated as not set, and tinting with that color is skipped wherever
     * it is checked.
     */
    private int focusColor;
    private int dotColor;
    private int textColor;
    private int remainingColor;
    /**
     * Alpha given to the cursor images of cells after the current cursor cell.
     */
    private float remainingAlpha;

    private int inputState = PIN_INPUT_STATE_DIGIT;
    /**
     * pinAnimator holds the entry animation or cursor pulse, toggleAnimator the reveal or hide
     * fade, and clearAnimator the clear-all fade; only pinAnimator and clearAnimator are ended by
     * cancelRunningAnimations.
     */
    private AnimatorSet pinAnimator;
    private AnimatorSet toggleAnimator;
    private AnimatorSet clearAnimator;
    /**
     * Number of filled cells, from 0 to pinLength; while below pinLength it is also the index of
     * the cursor cell.
     */
    private int filledCount;
    /**
     * Set by addDigit and cleared when the listener is told, so a completed entry is reported once
     * rather than on every later animation end.
     */
    private boolean awaitingInput;

    public SensitiveUserInputView(Context context) {
        this(context, null);
    }

    public SensitiveUserInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SensitiveUserInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without attributes no fields are read and no cells are added, leaving pinLength 0;
        // addDigit then throws until setPinLength and reset build the cells.
        if (attrs == null) {
            return;
        }

        int[] securePinViewAttributes = R.styleable.SensitiveUserInputView;
        pinLength = TypedArrayReader.getInt(context, attrs, securePinViewAttributes, R.styleable.SensitiveUserInputView_digits);
        focusColor = TypedArrayReader.getColorOrResource(context, attrs, securePinViewAttributes, R.styleable.SensitiveUserInputView_pinFocusColor, android.R.color.white);
        dotColor = TypedArrayReader.getColor(context, attrs, securePinViewAttributes, R.styleable.SensitiveUserInputView_pinDotColor);
        textColor = TypedArrayReader.getColor(context, attrs, securePinViewAttributes, R.styleable.SensitiveUserInputView_pinTextColor);
        remainingColor = TypedArrayReader.getColor(context, attrs, securePinViewAttributes, R.styleable.SensitiveUserInputView_remainingDigitsColor);
        remainingAlpha = TypedArrayReader.getFloat(context, attrs, securePinViewAttributes, R.styleable.SensitiveUserInputView_remainingDigitsAlpha);

        // Cells are inflated here once pinLength is known; colors are applied later by
        // updateChildStyles.
        addChildren(context);
    }

    /**
     * The setters only store values, which take effect where the fields are next read, such as in
     * reset or the next addDigit.
     */
    public SensitiveUserInputView setFocusColor(int focusColor) {
        this.focusColor = focusColor;
        return this;
    }

    public SensitiveUserInputView setDotColor(int dotColor) {
        this.dotColor = dotColor;
        return this;
    }

    public SensitiveUserInputView setTextColor2(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public SensitiveUserInputView setListener(SecureInputListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Does not rebuild the cells; reset makes the row match the new length.
     */
    public SensitiveUserInputView setPinLength(int pinLength) {
        this.pinLength = pinLength;
        return this;
    }

    /**
     * Deletes the last entered digit. Will clear the view with an animation.
     */
    public void deleteDigit() {
        if (filledCount <= 0) {
            return;
        }

        cancelRunningAnimations();

        // digitIndex is the count before removal, so it names the cursor cell and digitIndex - 1
        // names the cell being emptied; for pinLength 4 and filledCount 2, cell 2 is dimmed, cell
        // 1 is cleared and filledCount becomes 1.
        int digitIndex = filledCount;
        if (digitIndex <= 0) {
            return;
        }

        ImageView nextPinInput = null;
        // When the row was full there is no cursor cell to dim, so nextPinInput stays null.
        if (digitIndex < pinLength) {
            View nextPinChild = getChildAt(digitIndex);
            nextPinInput = nextPinChild.findViewById(R.id.imgPinInput);
        }

        filledCount--;
        View pinLayoutChild = getChildAt(digitIndex - 1);
        ImageView pinInput = pinLayoutChild.findViewById(R.id.imgPinInput);
        TextView digit = pinLayoutChild.findViewById(R.id.txtPinInput);
        ImageView readOnlyDot = pinLayoutChild.findViewById(R.id.imgPinDot);
        clearDigitAt(nextPinInput, digit, pinInput, readOnlyDot);
    }

    /**
     * Clears all digits with an animation.
     */
    public void clearAll() {
        if (filledCount <= 0) {
            return;
        }

        cancelRunningAnimations();

        // Do not create animation if the filledCount is 0
        if (filledCount <= 0) {
            return;
        }

        // A zero color means that tint is skipped.
        boolean ignoreFocusColor = focusColor == 0;
        boolean ignoreRemainingColor = remainingColor == 0;

        // Fetch context before animation
        Context context = getContext();

        // Create all animations at once
        int filledCountAfterDelete = 0;
        // One wipe fade per filled cell, plus alpha fades that also cover the cursor cell when the
        // row is not full; for pinLength 4 and filledCount 2 the loop visits cells 0 to 2, while a
        // full row of 4 stops at cell 3.
        ObjectAnimator[] wipeAnimators = new ObjectAnimator[filledCount];
        ObjectAnimator[] alphaAnimators = new ObjectAnimator[filledCount + (filledCount < pinLength ? 1 : 0)];
        for (int i = filledCountAfterDelete; i <= filledCount && i != pinLength; i++) {
            View pinLayoutChild = getChildAt(i);
            final TextView digit = pinLayoutChild.findViewById(R.id.txtPinInput);
            final ImageView dot = pinLayoutChild.findViewById(R.id.imgPinDot);
            ImageView pinInput = pinLayoutChild.findViewById(R.id.imgPinInput);

            // Animations for the previous content
            if (i < filledCount) {
                // Only the visible part of the cell is faded: the text in TEXT mode, the dot
                // otherwise.
                if (inputState == PIN_INPUT_STATE_TEXT) {
                    // Hide text input
                    wipeAnimators[i] = ObjectAnimator//
                            .ofFloat(digit, View.ALPHA, 1, 0)//
                            .setDuration(OPERATION_DURATION);
                } else {
                    // Hide dot input
                    wipeAnimators[i] = ObjectAnimator//
                            .ofFloat(dot, View.ALPHA, 1, 0)//
                            .setDuration(OPERATION_DURATION);
                }
                // Once faded, the cell is blanked to a space and both views are hidden, so it
                // reads as empty.
                wipeAnimators[i].addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        setDigitText(' ', digit);
                        digit.setVisibility(View.INVISIBLE);
                        dot.setVisibility(View.INVISIBLE);
                    }
                });
            }
            // Cell 0 becomes the new cursor and takes the focus color; the other visited cells get
            // the remaining color, or the focus color when no remaining color is set.
            if (!ignoreRemainingColor && i != filledCountAfterDelete) {
                applyTint(context, pinInput, remainingColor);
            } else if (!ignoreFocusColor) {
                applyTint(context, pinInput, focusColor);
            }
            float toAlpha = remainingAlpha;
            alphaAnimators[i] = ObjectAnimator.ofFloat(pinInput, View.ALPHA, toAlpha).setDuration(OPERATION_DURATION);
        }
        // Reset before startCursorAnimation so the pulse lands on cell 0.
        filledCount = 0;

        // Start animation!
        startCursorAnimation();
        clearAnimator = new AnimatorSet();
        clearAnimator.playTogether(wipeAnimators);
        clearAnimator.playTogether(alphaAnimators);
        clearAnimator.start();
    }

    public void revealPin() {
        // 4 is PIN_INPUT_STATE_TEXT; the mode is set even with no cells filled, so later entries
        // are shown as text.
        inputState = 4;
        if (filledCount <= 0) {
            return;
        }

        cancelRunningAnimations();
        // Ending the previous toggle jumps it to its final values, so the new fades start from a
        // settled state.
        if (toggleAnimator != null) {
            toggleAnimator.end();
        }

        // Create both sets of animations and play them together.
        ObjectAnimator[] translationAnimators = new ObjectAnimator[filledCount];
        ObjectAnimator[] alphaAnimators = new ObjectAnimator[filledCount];
        for (int i = 0; i < filledCount; i++) {
            View pinLayoutChild = getChildAt(i);

            // Hide read-only dot
            ImageView dot = pinLayoutChild.findViewById(R.id.imgPinDot);
            translationAnimators[i] = ObjectAnimator.ofFloat(dot, View.ALPHA, 1, 0).setDuration(OPERATION_DURATION);

            // Show digit
            final TextView digit = pinLayoutChild.findViewById(R.id.txtPinInput);
            // The character fades in over 800 ms while the dot fades out over 300 ms; the text
            // view is made visible only when its fade starts.
            alphaAnimators[i] = ObjectAnimator.ofFloat(digit, View.ALPHA, 0, 1).setDuration(800);
            alphaAnimators[i].addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    digit.setVisibility(View.VISIBLE);
                }
            });
        }
        toggleAnimator = new AnimatorSet();
        toggleAnimator.playTogether(translationAnimators);
        toggleAnimator.playTogether(alphaAnimators);

        // Cursor could be finished so repeat the animation
        if (filledCount < pinLength) {
            // cancelRunningAnimations ended the pulse, so it is restarted for the cursor cell when
            // one exists.
            startCursorAnimation();
        }

        // Run the animations last
        toggleAnimator.start();
    }

    public void hidePin() {
        // 5 is PIN_INPUT_STATE_DIGIT.
        inputState = 5;
        if (filledCount <= 0) {
            return;
        }

        cancelRunningAnimations();
        if (toggleAnimator != null) {
            toggleAnimator.end();
        }

        // Create both sets of animations and play them together.
        ObjectAnimator[] translationAnimators = new ObjectAnimator[filledCount];
        ObjectAnimator[] alphaAnimators = new ObjectAnimator[filledCount];
        for (int i = 0; i < filledCount; i++) {
            View pinLayoutChild = getChildAt(i);

            // Show read-only dot
            final ImageView dot = pinLayoutChild.findViewById(R.id.imgPinDot);
            // The dot fades in over 500 ms and is made visible as it starts, while the character
            // is only faded to alpha 0, not hidden.
            translationAnimators[i] = ObjectAnimator.ofFloat(dot, View.ALPHA, 0, 1).setDuration(500);
            translationAnimators[i].addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    dot.setVisibility(View.VISIBLE);
                }
            });

            // Hide digit
            TextView digit = pinLayoutChild.findViewById(R.id.txtPinInput);
            alphaAnimators[i] = ObjectAnimator.ofFloat(digit, View.ALPHA, 1, 0).setDuration(300);
        }
        toggleAnimator = new AnimatorSet();
        toggleAnimator.playTogether(translationAnimators);
        toggleAnimator.playTogether(alphaAnimators);

        // Cursor could be finished so repeat the animation.
        if (filledCount < pinLength) {
            startCursorAnimation();
        }

        // Run the animations last
        toggleAnimator.start();
    }

    public void addDigit(char digit) {
        // Cells exist only after the constructor with attributes or after reset, so an unset
        // length or an empty row is rejected.
        if (pinLength == 0 || getChildCount() == 0) {
            throw new IllegalArgumentException("PIN length must be greater than 0. PIN length = " + pinLength);
        }

        // Make sure we can handle other digits
        if (filledCount >= pinLength) {
            // Input beyond pinLength is ignored without error.
            return;
        }

        // Listener is notified once the input is complete
        awaitingInput = true;

        // Cancel current animations because they mostly interfere with the new ones
        cancelRunningAnimations();

        // Get current text input we are writing to
        View currentLayout = getChildAt(filledCount);
        TextView currentDigit = currentLayout.findViewById(R.id.txtPinInput);
        ImageView currentDot = currentLayout.findViewById(R.id.imgPinDot);
        ImageView currentInput = currentLayout.findViewById(R.id.imgPinInput);

        // The written cell's cursor image takes the focus color before the index moves on.
        if (focusColor != 0) {
            applyTint(getContext(), currentInput, focusColor);
        }

        // We need to increment, because the animator starts animation with the next input view, but we need the last text view
        if (++filledCount < pinLength) {
            // After the increment, filledCount names the next cell, whose cursor image becomes the
            // pulse target; for pinLength 4 and filledCount 3, cell 3 is written, filledCount
            // becomes 4 and the cursor is null, so the animation ends by itself and the completion
            // listener reports the input.
            View nextLayout = getChildAt(filledCount);
            currentInput = nextLayout.findViewById(R.id.imgPinInput);
        } else {
            // Last PIN has been entered. Set currentInput to null so we can setup the animator to finish
            currentInput = null;
        }

        // The text is set before the animation starts, so getEnteredChars already sees the new
        // character.
        setDigitText(digit, currentDigit);

        // Play input animation (or repeat cursor)
        pinAnimator = animateDigitEntry(currentDigit, currentDot, currentInput);
    }

    // PIN Input methods

    private AnimatorSet animateDigitEntry(TextView digit, ImageView readOnlyDot, ImageView cursor) {
        AnimatorSet animators;
        // The current mode decides whether the new character stays as text or is swapped for a
        // dot.
        if (inputState == PIN_INPUT_STATE_TEXT) {
            animators = animateDigitReveal(digit, cursor);
        } else {
            animators = animateTextToDot(digit, readOnlyDot, cursor);
        }
        return animators;
    }

    /**
     * Fades the entered digit out and its dot in.
     */
    private AnimatorSet animateTextToDot(final TextView digit, final ImageView readOnlyDot, final ImageView cursor) {
        // The character is shown at full alpha first so it can be seen before the swap.
        digit.setVisibility(View.VISIBLE);
        digit.setAlpha(1f);

        ObjectAnimator inputFadeOutAnimator = ObjectAnimator.ofFloat(digit, View.ALPHA, 1, 0).setDuration(200);
        ObjectAnimator dotFadeInAnimator = ObjectAnimator.ofFloat(readOnlyDot, View.ALPHA, 0, 1).setDuration(400);
        AnimatorSet replaceAnimators = new AnimatorSet();
        // Both fades wait PULSE_DELAY of 400 ms; the text goes out in 200 ms and the dot comes in
        // over 400 ms, so without a cursor the set ends at 800 ms.
        replaceAnimators.play(inputFadeOutAnimator).after(PULSE_DELAY);
        replaceAnimators.play(dotFadeInAnimator).after(PULSE_DELAY);

        // Cursor animator played after the replacement, if there is a next input
        if (cursor != null) {
            ObjectAnimator cursorAnimator = ObjectAnimator.ofFloat(cursor, View.ALPHA, 1, 1, 0.5f, 0.5f, 0.5f)
                    .setDuration(PULSE_DURATION);
            cursorAnimator.setRepeatMode(ValueAnimator.REVERSE);
            cursorAnimator.setRepeatCount(ValueAnimator.INFINITE);
            // The cursor waits both for the text fade to end at 600 ms and for a 750 ms delay (400
            // * 1.875), so it starts at 750 ms; it repeats forever, so the set then ends only when
            // ended from outside.
            replaceAnimators.play(inputFadeOutAnimator).before(cursorAnimator);
            replaceAnimators.play(cursorAnimator).after((long) (PULSE_DELAY * 1.875));
        }

        dotFadeInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The mode is checked when the fade starts, because revealPin may switch to text
                // during the delay.
                if (inputState == PIN_INPUT_STATE_DIGIT) {
                    readOnlyDot.setVisibility(View.VISIBLE);
                }
            }
        });

        addCompletionListener(replaceAnimators);
        replaceAnimators.start();

        return replaceAnimators;
    }

    /**
     * Fades the entered digit in as text.
     */
    private AnimatorSet animateDigitReveal(final TextView digit, final ImageView cursor) {
        AnimatorSet animatorSet = new AnimatorSet();

        // 300 * 4 / 3 gives a 400 ms fade in integer arithmetic.
        ObjectAnimator revealAnimator = ObjectAnimator.ofFloat(digit, View.ALPHA, 0, 1).setDuration(OPERATION_DURATION * 4 / 3);
        animatorSet.play(revealAnimator);

        // Cursor animator played after the reveal, if there is a next input
        if (cursor != null) {
            ObjectAnimator cursorAnimator = ObjectAnimator.ofFloat(cursor, View.ALPHA, 1, 1, 0.5f, 0.5f, 0.5f)
                    .setDuration(PULSE_DURATION);
            cursorAnimator.setRepeatMode(ValueAnimator.REVERSE);
            cursorAnimator.setRepeatCount(ValueAnimator.INFINITE);
            // Same 750 ms start and endless pulse as in animateTextToDot.
            animatorSet.play(cursorAnimator).after((long) (PULSE_DELAY * 1.875));
        }

        revealAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (inputState == PIN_INPUT_STATE_TEXT) {
                    // Show the digit as the animation starts
                    digit.setVisibility(View.VISIBLE);
                }
            }
        });

        addCompletionListener(animatorSet);
        animatorSet.start();

        return animatorSet;
    }

    // PIN Input helper methods

    private void addChildren(Context context) {
        for (int i = 0; i < pinLength; i++) {
            inflateAndAdd(context, R.layout.pin_layout);
        }
    }

    private void clearDigitAt(ImageView cursor, TextView digit, ImageView input, ImageView readOnlyDot) {
        // A null cursor means the emptied cell was the last one, so there is no following cell to
        // dim or tint.
        if (cursor == null) {
            cancelAnimations(digit, input, readOnlyDot);
        } else {
            // Clear all animations
            cancelAnimationsWithCursor(cursor, digit, input, readOnlyDot);


            // The old cursor cell returns to the dimmed look of a remaining cell.
            cursor.setAlpha(remainingAlpha);
            if (remainingColor != 0) {
                applyTint(getContext(), cursor, remainingColor);
            }
        }
        setDigitText(' ', digit);
        digit.setVisibility(View.INVISIBLE);
        readOnlyDot.setVisibility(View.INVISIBLE);
        // The emptied cell becomes the cursor and starts pulsing after PULSE_DELAY.
        pinAnimator = pulseView(input);
    }

    private void setDigitText(char digit, TextView inputDigit) {
        // Each cell holds exactly one char; a space marks an emptied cell.
        inputDigit.setText(new char[] { digit }, 0, 1);
    }

    private void addCompletionListener(AnimatorSet animatorSet) {
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Set the alpha
                updateAlphas();

                // Notify listener if the input was completed
                if (filledCount >= pinLength && listener != null && awaitingInput) {
                    // Cleared before the callback, so a later end of another set does not report
                    // the same input again.
                    awaitingInput = false;
                    listener.onSecureInput(getSecureInput());
                }
            }
        });
    }

    private void cancelAnimationsWithCursor(ImageView cursor, TextView digit, ImageView input, ImageView readOnlyDot) {
        cancelAnimations(digit, input, readOnlyDot);
        cursor.clearAnimation();
    }

    private void cancelAnimations(TextView digit, ImageView input, ImageView readOnlyDot) {
        readOnlyDot.clearAnimation();
        digit.clearAnimation();
        input.clearAnimation();
    }

    /**
     * Ends rather than cancels, so the sets jump to their final values and any completion listener
     * on them runs; the fields are nulled so a set is not ended twice.
     */
    private void cancelRunningAnimations() {
        if (pinAnimator != null) {
            pinAnimator.end();
            pinAnimator = null;
        }

        if (clearAnimator != null) {
            clearAnimator.end();
            clearAnimator = null;
        }
    }

    /**
     * Passes the view's current drawable and the color to TintedDrawableBuilder, and the built
     * drawable goes back into the same view.
     */
    private void applyTint(Context context, ImageView view, int color) {
        TintedDrawableBuilder.create(context)
                .tint2(color)
                .setDrawable2(view.getDrawable())
                .wrapAndTint()
                .into(view);
    }

    /**
     * Returns the entered characters as a {@link SecureString}.
     */
    public SecureString getSecureInput() {
        // The SecureString keeps this freshly built array as its storage.
        return new SecureString(getEnteredChars());
    }

    /**
     * Returns the entered characters.
     */
    public char[] getEnteredChars() {
        // Reads the first char of each filled cell's text; with filledCount 0 the result is empty.
        char[] result = new char[filledCount];

        for (int i = 0; i < filledCount; i++) {
            TextView inputDigit = getChildAt(i).findViewById(R.id.txtPinInput);
            char charFromDigit = inputDigit.getText().charAt(0);
            result[i] = charFromDigit;
        }
        return result;
    }

    /**
     * Rebuilds the children if the PIN length changed, reapplies the colors and restarts the cursor animation.
     */
    public void reset() {
        // Rebuilding happens only when the cell count differs from pinLength, and then resets
        // filledCount to 0.
        rebuildChildren(getContext());
        updateChildStyles();

        // If we have not finished typing, repeat the animation
        if (filledCount < pinLength) {
            // With pinLength 0 there is no cell, and filledCount 0 is not below 0, so no pulse
            // starts.
            startCursorAnimation();
        }
    }

    /**
     * Setup user input to display.
     *
     * @param input Characters to display.
     * @param state -- Modes for a PIN input mode, either {@link #PIN_INPUT_STATE_DIGIT} or {@link #PIN_INPUT_STATE_TEXT}.
     */
    public void setupInput(char[] input, int state) {
        int length = input.length;
        // Input longer than the row cannot be shown; shorter input leaves the remaining cells
        // empty.
        if (length > pinLength) {
            throw new IllegalArgumentException("Input length is out of bounds! Maximum is " + pinLength);
        }

        // Any state other than PIN_INPUT_STATE_TEXT shows dots.
        inputState = state;

        // Cancel self animation
        cancelRunningAnimations();

        // Empty the cells that held characters beyond the new input
        for (int i = length; i < filledCount; i++) {
            // For an old filledCount of 5 and an input of 3, this runs for cells 3 and 4.
            View oldChild = getChildAt(i);
            TextView oldDigit = oldChild.findViewById(R.id.txtPinInput);
            ImageView oldDot = oldChild.findViewById(R.id.imgPinDot);
            setDigitText(' ', oldDigit);
            oldDigit.setVisibility(View.INVISIBLE);
            oldDot.setVisibility(View.INVISIBLE);
        }

        boolean ignoreFocusColor = focusColor == 0;

        for (int i = 0; i < length; i++) {
            View pinLayoutChild = getChildAt(i);
            TextView digit = pinLayoutChild.findViewById(R.id.txtPinInput);
            ImageView dot = pinLayoutChild.findViewById(R.id.imgPinDot);
            ImageView input2 = pinLayoutChild.findViewById(R.id.imgPinInput);

            // Set the digit
            setDigitText(input[i], digit);

            // Update the filledCount
            if (i == length - 1) {
                filledCount = length;
                // The pulse needs filledCount set first, since it targets the cell at that index;
                // a full input starts no pulse.
                if (length < pinLength) {
                    startCursorAnimation();
                }
            }

            // Change the color
            if (!ignoreFocusColor) {
                applyTint(getContext(), input2, focusColor);
            }

            // Change the alpha
            input2.setAlpha(1.0f);

            // Show the digit or dot
            if (state == PIN_INPUT_STATE_TEXT) {
                digit.setVisibility(View.VISIBLE);
            } else {
                dot.setVisibility(View.VISIBLE);
            }
        }

        // If we've cleared the entire PIN, make sure the cursor animation plays
        if (length == 0) {
            // The loop did not run, so filledCount is set here and the pulse goes to cell 0.
            filledCount = 0;
            startCursorAnimation();
        }
    }


    /**
     * Setup user input to display hidden as dots.
     *
     * @param input Input to show.
     */
    public void setupInput(char[] input) {
        // Shows the characters as dots.
        setupInput(input, PIN_INPUT_STATE_DIGIT);
    }


    private void updateChildStyles() {
        boolean ignoreFocusColor = focusColor == 0;
        boolean ignoreTextColor = textColor == 0;
        boolean ignoreDotColor = dotColor == 0;
        boolean ignoreRemainingColor = remainingColor == 0;

        // Don't need to do anything if all colors have been ignored
        if (ignoreFocusColor && ignoreTextColor && ignoreRemainingColor && ignoreDotColor) {
            // With all four colors unset, even remainingAlpha is not applied here.
            return;
        }

        Context context = getContext();
        for (int i = 0; i < getChildCount(); i++) {
            View pinLayoutChild = getChildAt(i);
            ImageView pinInput = pinLayoutChild.findViewById(R.id.imgPinInput);

            // Cells after the cursor cell get the remaining look, while the cursor cell and filled
            // cells take the focus color; for pinLength 4 and filledCount 1, cells 0 and 1 get the
            // focus color and cells 2 and 3 the remaining look.
            if (i > filledCount) {
                if (!ignoreRemainingColor) {
                    applyTint(context, pinInput, remainingColor);
                } else if (!ignoreFocusColor) {
                    applyTint(context, pinInput, focusColor);
                }
                pinInput.setAlpha(remainingAlpha);
            } else if (!ignoreFocusColor) {
                applyTint(context, pinInput, focusColor);
            }

            if (!ignoreTextColor) {
                TextView inputDigit = pinLayoutChild.findViewById(R.id.txtPinInput);
                inputDigit.setTextColor(textColor);
            }

            if (!ignoreDotColor) {
                ImageView pinDot = pinLayoutChild.findViewById(R.id.imgPinDot);
                applyTint(context, pinDot, dotColor);
            }
        }
    }

    /**
     * Starts the cursor animation.
     */
    private void startCursorAnimation() {
        cancelRunningAnimations();
        // Needs a cell at index filledCount, so filledCount must be below the child count.
        View pinLayoutChild = getChildAt(filledCount);
        ImageView currentInput = pinLayoutChild.findViewById(R.id.imgPinInput);
        pinAnimator = pulseView(currentInput);
    }

    private AnimatorSet pulseView(ImageView view) {
        // The keyframes hold full alpha for the first part and then drop to 0.5; REVERSE with
        // INFINITE repeat swings the alpha back and forth until the set is ended.
        ObjectAnimator animator = ObjectAnimator//
                .ofFloat(view, ALPHA, 1, 1, 0.5f, 0.5f, 0.5f)//
                .setDuration(PULSE_DURATION);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        AnimatorSet result = new AnimatorSet();
        // The pulse begins after the 400 ms delay; the completion listener runs when the set is
        // ended.
        result.play(animator).after(PULSE_DELAY);
        addCompletionListener(result);
        result.start();

        return result;
    }

    private void rebuildChildren(Context context) {
        // An unchanged length keeps the cells and the characters they hold.
        if (getChildCount() == pinLength) {
            return;
        }

        filledCount = 0;
        if (getChildCount() > 0) {
            removeAllViews();
        }

        addChildren(context);
    }

    /**
     * Update all alphas, because the ALPHA of cursored entry might have changed.
     */
    private void updateAlphas() {
        for (int i = 0; i < getChildCount(); i++) {
            View pinLayoutChild = getChildAt(i);
            ImageView alphaChangingInput = pinLayoutChild.findViewById(R.id.imgPinInput);
            // Only cells after the cursor cell are dimmed; the cursor cell and filled cells get
            // full alpha and show text or dot according to the mode.
            if (i > filledCount) {
                alphaChangingInput.setAlpha(remainingAlpha);
            } else {
                alphaChangingInput.setAlpha(1.0f);

                // Show either the text or the dot
                TextView pinInput = pinLayoutChild.findViewById(R.id.txtPinInput);
                ImageView pinDot = pinLayoutChild.findViewById(R.id.imgPinDot);
                if (inputState == PIN_INPUT_STATE_DIGIT) {
                    pinInput.setAlpha(0.0f);
                    pinDot.setAlpha(1.0f);
                } else if (inputState == PIN_INPUT_STATE_TEXT) {
                    pinInput.setAlpha(1.0f);
                    pinDot.setAlpha(0.0f);
                }
            }
        }
    }

    @Override
    protected void initContent() {
        // With no length configured there are no cells to style or pulse.
        if (pinLength == 0) {
            return;
        }

        refreshAppearance();
        startCursorAnimation();
    }

    private void refreshAppearance() {
        updateChildStyles();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        final SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // setupInput throws if the saved characters exceed the current pinLength.
        setupInput(savedState.chars, savedState.mode);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.mode = inputState;
        // The characters are read back from the cells; both fields go into the parcel after the
        // superclass state.
        ss.chars = getEnteredChars();
        return ss;
    }

    private static class SavedState extends BaseSavedState {

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        private int mode;
        private char[] chars;

        private SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // The write order must match the reading constructor: int mode, then the char array.
            dest.writeInt(mode);
            dest.writeCharArray(chars);
        }

        private SavedState(Parcel in) {
            super(in);
            mode = in.readInt();
            chars = in.createCharArray();
        }
    }
}
