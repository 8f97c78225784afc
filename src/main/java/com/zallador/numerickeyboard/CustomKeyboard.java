/*
 * Renders a numeric keypad of ten digit keys, a delete key and an optional own key, styled from
 * XML attributes and from runtime setters. The constructor reads attribute values into fields.
 * When inflation finishes, bindViews looks up the keys and rows, applies those values and attaches
 * one shared click listener. Clicks become characters or delete actions, which go to the
 * pressed-actions listener first and then to the optional digit, delete or own-key listeners. The
 * fluent setters change the looked-up views directly, so bindViews must have run before they are
 * called.
 */
package com.zallador.numerickeyboard;

import com.zallador.idport.R;
import app.resources.ResourceIds;

import app.input.AbstractInputListener;
import app.input.CharInputListener;
import app.input.KeyboardDeleteListener;
import app.input.TextInputListener;
import app.input.ViewListener;

import ui.DrawableUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Dimension;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Custom Android keyboard
 */

public class CustomKeyboard extends BaseCompoundView {

    private static final String TAG = CustomKeyboard.class.getSimpleName();

    /**
     * Index i holds the id of the key for digit i, and numberButtons keeps the same order.
     */
    private static final List<Integer> numberButtonIds = Arrays.asList(
            ResourceIds.btnKey0, ResourceIds.btnKey1, ResourceIds.btnKey2, ResourceIds.btnKey3,
            ResourceIds.btnKey4, ResourceIds.btnKey5, ResourceIds.btnKey6, ResourceIds.btnKey7,
            ResourceIds.btnKey8, ResourceIds.btnKey9);

    private List<ImageView> numberButtons;
    private ImageView deleteButton;
    private ImageView ownKeyButton;

    // Action listeners
    private CharInputListener digitListener;
    private KeyboardDeleteListener deleteListener;
    private ViewListener ownKeyListener;
    private TextInputListener pressedActions;
    private AbstractInputListener pressedActionsAdapter;

    private LinearLayout firstRow;
    private LinearLayout secondRow;
    private LinearLayout thirdRow;
    private LinearLayout fourthRow;
    private LinearLayout rootView;

    /**
     * A key press vibrates only when both this flag and the system haptic setting are on.
     */
    private boolean vibrateOnTouch;
    private long vibrateDuration;

    /**
     * In the color, dimension and padding fields below, -1 means the attribute is unset, and the
     * matching styling step is skipped.
     */
    @ColorInt private int backgroundColor;
    @ColorInt private int numberTintColor;
    @ColorInt private int ownKeyColor;
    @ColorInt private int deleteTintColor;
    @ColorInt private int pressedColor;

    @Dimension private int ownKeyPadding;
    @Dimension private int buttonPadding;
    @Dimension private int rowHeight;
    @Dimension private int buttonMinWidth;

    /**
     * When this is true at bind time, the own key gets its click listener; otherwise only
     * enableOwnKey attaches one.
     */
    private boolean ownKeyClickable;

    @Nullable private Drawable ownKeyDrawable;
    @Nullable private Drawable pressedDrawable;

    private final Context context;
    /**
     * Read once in the constructor from the system setting, so later changes to that setting are
     * not seen by this view.
     */
    private final boolean hapticFeedbackEnabled;


    public CustomKeyboard(final Context context) {
        this(context, null);
    }

    public CustomKeyboard(final Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    /**
     * Only a button whose background is already a RippleDrawable gets a new ripple built from the
     * pressed color; any other background is left as it is.
     */
    private void applyPressedColor(final ImageView button, @ColorInt final int pressedColor){
        if (button.getBackground() instanceof RippleDrawable){
            button.setBackground(DrawableUtils.createRippleDrawable(pressedColor, pressedColor));
        }
    }
    
    public CustomKeyboard(final Context context, AttributeSet attrs, int defStyle){
        // Passes the keyboard layout to the base class, which inflates it before any field below
        // is set.
        super(context, attrs, defStyle, R.layout.custom_keyboard);

        this.context = context;
        hapticFeedbackEnabled = Settings.System.getInt(context.getContentResolver(),
                Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) != 0;

        if (attrs == null) return;

        rowHeight = DrawableUtils.getDimensionAttribute(context, attrs, R.styleable.CustomKeyboard_rowHeight);

        buttonPadding = DrawableUtils.getDimensionAttribute(context, attrs, R.styleable.CustomKeyboard_btnPadding);

        backgroundColor = DrawableUtils.getColorAttribute(context, attrs, R.styleable.CustomKeyboard_backgroundColor);

        pressedColor = DrawableUtils.getColorAttribute(context, attrs, R.styleable.CustomKeyboard_btnPressedColor);
        pressedDrawable = DrawableUtils.getDrawableAttribute(context, attrs, R.styleable.CustomKeyboard_btnPressedColor);

        numberTintColor = DrawableUtils.getColorAttribute(context, attrs, R.styleable.CustomKeyboard_numberTintColor);

        deleteTintColor = DrawableUtils.getColorAttribute(context, attrs, R.styleable.CustomKeyboard_deleteTintColor);

        ownKeyColor = DrawableUtils.getColorAttribute(context, attrs, R.styleable.CustomKeyboard_ownKeyColor);
        ownKeyClickable = DrawableUtils.getBooleanAttribute(context, attrs, R.styleable.CustomKeyboard_ownKeyClickable);
        ownKeyDrawable = DrawableUtils.getDrawableAttribute(context, attrs, R.styleable.CustomKeyboard_ownKeyDrawable);
        ownKeyPadding = DrawableUtils.getDimensionAttribute(context, attrs, R.styleable.CustomKeyboard_ownKeyPadding);
        buttonMinWidth = DrawableUtils.getDimensionAttribute(context, attrs, R.styleable.CustomKeyboard_btnMinWidth);
    }

    @Override
    protected void bindViews() {
        // The list is built fresh here, so calling bindViews again replaces the list rather than
        // adding to it.
        numberButtons = new ArrayList<>();

        for (final int numberButtonId : numberButtonIds){
            numberButtons.add(findViewById(numberButtonId));
        }

        deleteButton = findViewById(ResourceIds.btnKeyDel);
        ownKeyButton = findViewById(ResourceIds.btnKeyOwn);

        firstRow = findViewById(ResourceIds.linearFirstRow);
        secondRow = findViewById(ResourceIds.linearSecondRow);
        thirdRow = findViewById(ResourceIds.linearThirdRow);
        fourthRow = findViewById(ResourceIds.linearFourthRow);
        rootView = findViewById(ResourceIds.linearRootView);

        // Styling runs before the listeners are attached, and both need every view lookup above to
        // be done.
        applyAttributes();
        setupClickListeners();
    }

    // Apply all custom attributes when needed
    private void applyAttributes() {
        // Set custom height of every row by height in pixels
        if (rowHeight != -1){
            // Each row gets new LayoutParams with full width and the configured height, replacing
            // the params from the layout.
            firstRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
            secondRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
            thirdRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
            fourthRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        }

        styleNumberButtons();
        // The delete and own keys go through the same styling as the digit keys; styleButton tells
        // them apart by identity.
        styleButton(deleteButton);
        styleButton(ownKeyButton);

        // If background color is set - set it
        if (backgroundColor != -1) rootView.setBackgroundColor(backgroundColor);

        // Set button tint for delete button if specified
        if (deleteTintColor != -1) tintButton( deleteButton, deleteTintColor);

        // If own key drawable is set - set it
        if (ownKeyDrawable != null){
            ownKeyButton.setImageDrawable(ownKeyDrawable);
        }

        if (ownKeyPadding != -1){
            setButtonPadding(ownKeyButton, ownKeyPadding);
        }
    }

    private void styleButton(final ImageView button){
        // Apply padding to key button
        if (buttonPadding != -1){
            setButtonPadding(button, buttonPadding);
        }

        // A state-list background is rebuilt by DrawableUtils from the pressed drawable and a
        // transparent drawable; if the transparent drawable can't be loaded, the old background
        // stays and an error is logged.
        if (button.getBackground() instanceof StateListDrawable && pressedDrawable != null) {
            final Drawable drawable = ResourcesCompat.getDrawable(getResources(), android.R.color.transparent, null);
            if (drawable != null) {
                button.setBackground(DrawableUtils.createStateListDrawable(pressedDrawable, drawable));
            } else {
                Log.e(TAG, "Error while getting transparent background.");
            }
        }

        // RippleDrawable exists only from API 21, hence the version check. This step sees the
        // background as left by the state-list step above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && pressedColor != -1) {
            applyPressedColor(button, pressedColor);
        }

        // Delete and own key each get their own tint color, and every other button passed here is
        // treated as a digit key.
        if (button.equals(deleteButton)) {
            if (deleteTintColor != -1) tintButton( button, deleteTintColor);
        } else if (button.equals(ownKeyButton)) {
            if (ownKeyColor != -1) tintButton( button, ownKeyColor);
        } else {
            if (numberTintColor != -1) tintButton( button, numberTintColor);
        }

        if (buttonMinWidth != -1){
            button.setMinimumWidth(buttonMinWidth);
        }
    }

    /**
     * Change background color of the keyboard.
     *
     * @param color Color as integer.
     * @return Instance of this view.
     */
    public CustomKeyboard setRootBackgroundColor(int color){
        // Needs bindViews to have run, because rootView is looked up there.
        rootView.setBackgroundColor(color);
        return this;
    }

    /**
     * Disable button clicks and custom own key.
     *
     * @return Keyboard object for chaining.
     */
    public CustomKeyboard disableButtons(){
        // Only clickability changes here; the listeners stay attached and work again after
        // enableButtons.
        setButtonsClickable(false);
        return this;
    }

    /**
     * Enable button clicks.
     *
     * @return Keyboard object for chaining.
     */
    public CustomKeyboard enableButtons(){
        setButtonsClickable(true);
        return this;
    }

    /**
     * Enable custom key.
     *
     * @return Keyboard object for chaining.
     */
    public CustomKeyboard enableOwnKey(){
        // Sets the flag, makes the key clickable and attaches the own-key click listener. This
        // also covers a keyboard that was bound while the flag was false.
        ownKeyClickable = true;
        ownKeyButton.setClickable(true);
        setupOwnKeyListener();
        return this;
    }

    /**
     * Changes only the current ripple backgrounds, and only on API 21 and above; the pressedColor
     * field is not updated.
     */
    public CustomKeyboard setPressedColor(@ColorInt final int pressedColor){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (final ImageView button : numberButtons) {
                applyPressedColor(button, pressedColor);
            }
            applyPressedColor(ownKeyButton, pressedColor);
            applyPressedColor(deleteButton, pressedColor);

        }
        return this;
    }

    public CustomKeyboard setNumberTintColor(@ColorInt int color){
        tintNumberButtons(color);
        return this;
    }

    public CustomKeyboard setDeleteTintColor(@ColorInt final int color){
        tintButton(deleteButton, color);
        return this;
    }

    public CustomKeyboard setOwnKeyColor(@ColorInt int color){
        tintButton(ownKeyButton, color);
        return this;
    }

    public CustomKeyboard setOwnKeyDrawable(@Nullable final Drawable drawable){
        ownKeyDrawable = drawable;
        // The new image is not tinted here; a later call to setOwnKeyColor tints it.
        ownKeyButton.setImageDrawable(drawable);
        return this;
    }

    public CustomKeyboard setOwnKeyListener(ViewListener ownKeyListener){
        // The listener is only stored. It is called only if the own key has its click listener,
        // either from ownKeyClickable at bind time or from enableOwnKey.
        this.ownKeyListener = ownKeyListener;
        return this;
    }

    /**
     * Set listener that will be notified when key is pressed.
     *
     * @param pressedActions Listener.
     * @return Keyboard object for chaining.
     */
    public CustomKeyboard setPressedActionsListener(TextInputListener pressedActions){
        // Key presses need this listener: without it, the shared click listener logs a warning and
        // notifies nobody, not even the digit or delete listeners.
        this.pressedActions = pressedActions;
        return this;
    }

    private void setButtonsClickable(boolean isClickable){
        for (final ImageView button: numberButtons) {
            button.setClickable(isClickable);
        }

        deleteButton.setClickable(isClickable);
        ownKeyButton.setClickable(isClickable);
    }

    private void styleNumberButtons(){
        for (final ImageView button : numberButtons) {
            styleButton(button);
        }
    }

    private void setupClickListeners(){
        // One listener serves all digit keys and the delete key and dispatches on the clicked
        // view's id; the own key gets a separate listener.
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View button) {

                if (pressedActions == null) {
                    Log.w(CustomKeyboard.TAG, "You must set CustomKeyboardPressedActions listener or CustomKeyboardPressedActionsAdapter adapter!");
                    return;
                }

                // Vibration happens before any listener is notified.
                if (vibrateOnTouch && hapticFeedbackEnabled) {
                    vibrate();
                }

                final int id = button.getId();

                // Example: a tap on btnKey7 matches its branch and sends the character '7' to
                // notifyDigit. An id not listed here falls through and notifies nothing.
                if (id == ResourceIds.btnKey0) {
                    notifyDigit('0');
                } else if (id == ResourceIds.btnKey1) {
                    notifyDigit('1');
                } else if (id == ResourceIds.btnKey2) {
                    notifyDigit('2');
                } else if (id == ResourceIds.btnKey3) {
                    notifyDigit('3');
                } else if (id == ResourceIds.btnKey4) {
                    notifyDigit('4');
                } else if (id == ResourceIds.btnKey5) {
                    notifyDigit('5');
                } else if (id == ResourceIds.btnKey6) {
                    notifyDigit('6');
                } else if (id == ResourceIds.btnKey7) {
                    notifyDigit('7');
                } else if (id == ResourceIds.btnKey8) {
                    notifyDigit('8');
                } else if (id == ResourceIds.btnKey9) {
                    notifyDigit('9');
                } else if (id == ResourceIds.btnKeyDel) {
                    notifyDelete();
                }
            }
        };

        for (final ImageView button : numberButtons) {
            button.setOnClickListener(listener);
        }

        deleteButton.setOnClickListener(listener);

        if (ownKeyClickable) {
            setupOwnKeyListener();
        }
    }

    private void setupOwnKeyListener(){
        // Setting a click listener also makes the key clickable again.
        ownKeyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyOwnKey(view);
            }
        });
    }

    private void vibrate(){
        // The service is looked up on each press through the stored context. If it is missing,
        // this is logged and the press goes on without vibration.
        final Vibrator mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        if (mVibrator == null){
            Log.e(CustomKeyboard.TAG, "Cannot get vibrator service.");
            return;
        }

        // The duration is in milliseconds.
        mVibrator.vibrate(vibrateDuration);
    }

    private void setButtonPadding(final ImageView button, @Dimension final int padding){
        button.setPadding(padding, padding, padding, padding);
    }

    private void tintButton(final ImageView button, @ColorInt final int tintColor){
        // Tints the drawable the key shows right now, and a key without a drawable is skipped
        // silently.
        Drawable buttonDrawable = button.getDrawable();

        if (buttonDrawable == null){
            return;
        }

        // The tint is set on this drawable object, so an image set on the key later is not tinted.
        DrawableCompat.setTint(buttonDrawable, tintColor);
    }

    private void tintNumberButtons(@ColorInt final int tintColor){
        for (final ImageView button: numberButtons) {
            tintButton(button, tintColor);
        }
    }

    /**
     * The pressed-actions listener hears every delete as onAction, before the delete listener is
     * called.
     */
    private void notifyDelete() {
        if (pressedActions != null) {
            pressedActions.onAction();
        }
        if (deleteListener != null) {
            deleteListener.onDelete();
        }
    }

    /**
     * Digits follow the same order: the pressed-actions listener first, then the digit listener,
     * both with the same character.
     */
    private void notifyDigit(char digit) {
        if (pressedActions != null) {
            pressedActions.onCharTyped(digit);
        }
        if (digitListener != null) {
            digitListener.onCharTyped(digit);
        }
    }

    /**
     * Both listeners receive the clicked own-key view.
     */
    private void notifyOwnKey(View ownKeyButton) {
        if (pressedActions != null) {
            pressedActions.onViewChanged(ownKeyButton);
        }
        if (ownKeyListener != null){
            ownKeyListener.onViewChanged(ownKeyButton);
        }
    }
}
