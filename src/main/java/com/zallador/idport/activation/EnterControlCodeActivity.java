/*
 * Lets the user type the code sent to them by SMS or email, styles the screen from stored
 * configuration, and passes the input to a view model that drives the screen back through the
 * SecureInputView callbacks. onCreate checks the intent extras and sets the hint. It then resolves
 * every colour into fields in loadTheme and disables the continue button before setModelView hands
 * the activity to the view model. Completed input arrives from the SensitiveUserInputView in
 * onSecureInput and is submitted from the continue button. The view model then calls back here to
 * lock or unlock input, show the spinner, switch between normal and error styling, or start
 * another activity, and the colour fields it relies on are filled before it is attached.
 */
package com.zallador.idport.activation;

import logging2.Logger;

import app.activation.NewPinViewModel;

import app.ui.view.SecureInputView;

import security.input.SecureInputListener;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zallador.idport.R;
import com.zallador.idport.base.BaseCustomKeyboardActivity;
import com.zallador.idport.base.ViewModelCoreActivity;
import com.zallador.idport.error.NetworkErrorActivity;
import com.zallador.idport.main.HomeActivity;
import com.zallador.idport.utils.IdportHelper;
import com.zallador.sensitiveuserinputview.SecureString;
import com.zallador.sensitiveuserinputview.SensitiveUserInputView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.events.AppPreferences;
import settings.ConfigClient;
import settings.ConfigValues;
import settings.ResourceLookup;
import settings.ResourceLookupFactory;

public final class EnterControlCodeActivity extends BaseCustomKeyboardActivity<SecureInputView, NewPinViewModel> implements SecureInputView, SecureInputListener {

    /**
     * Normal-state colours, resolved once by loadTheme from the UI config or from the current
     * views and app resources, then reused by hideHeader, scrollToTop and the button enable and
     * disable methods.
     */
    private int statusBarColor;
    /**
     * A value of 0 makes hideHeader use the bg_gradient drawable instead of a flat colour; with a
     * UI config, a configured colour of 0 (fully transparent black) also ends up there.
     */
    private int backgroundColor;
    private int accentColor;
    private int inputTextColor;
    private int helperColor;
    private int showButtonColor;
    private int fabTintColor;
    private int fabIconColor;
    /**
     * Translucent versions of fabTintColor and fabIconColor, with alpha 77 and 168 out of 255
     * (about 30% and 66%), shown while the continue button is disabled.
     */
    private int disabledFabTintColor;
    private int disabledFabIconColor;
    /**
     * Error-state colours, read only by applyErrorStyle; an errorBackgroundColor of 0 selects the
     * bg_gradient_error drawable.
     */
    private int errorBackgroundColor;
    private int errorStatusBarColor;
    private int errorTextColor;
    /**
     * Set by showProgress and cleared by hideProgress; while it is true, back presses are ignored.
     */
    private boolean submitting = false;

    @Override
    protected String getScreenName() {
        return "A3";
    }

    /**
     * These view fields are assigned by ButterKnife.bind in onCreate through
     * EnterControlCodeActivity_ViewBinding and set to null on unbind, so they are usable only in
     * between.
     */
    @BindView(R.id.btnShowHide)
    Button btnShowHide;
    @BindView(R.id.fabContinue)
    FloatingActionButton fabContinue;
    @BindView(R.id.switcherHint)
    TextSwitcher switcherHint;
    @BindView(R.id.txtControlCodeArrival)
    TextView txtControlCodeArrival;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.sensitiveUserInput)
    protected SensitiveUserInputView sensitiveUserInput;
    @BindView(R.id.constraintRootView)
    ConstraintLayout constraintRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, because the binding looks the views up under the
        // window's decor view.
        setContentView(R.layout.activity_enter_control_code);
        ButterKnife.bind(this);
        // A missing channel extra reads as 0, which is handled the same as a missing value: the
        // start is rejected.
        final int channel = getIntent().getIntExtra("channel", 0);
        final String value = getIntent().getStringExtra("value");

        if (channel == 0 || value == null) {
            Logger.logWarning(ViewModelCoreActivity.TAG, "This activity has been started without calling getIntent() method.");
            // Returning right after finish skips all setup, so no listener, theme or view model is
            // attached to this instance.
            this.finish();
            return;
        }

        // Channel 1 formats value into the SMS hint and channel 2 into the email hint; any other
        // non-zero channel leaves the hint empty, but the screen still loads.
        switch (channel) {
            case 1:
                setHintHtml(getString(R.string.second_step_code_arrived_sms, value));
                break;
            case 2:
                setHintHtml(getString(R.string.second_step_code_arrived_email, value));
                break;
        }

        // These animations play when switcherHint.setText swaps messages, as in showErrorMessage;
        // setCurrentText in setHintHtml changes the text without them.
        switcherHint.setInAnimation(context, R.anim.slide_in_right);
        switcherHint.setOutAnimation(context, R.anim.slide_out_left);

        sensitiveUserInput.setListener(this);

        // Order matters: loadTheme fills the disabled colours that disableContinueButton applies,
        // and the view model is attached last so its callbacks find a styled screen.
        loadTheme();
        disableContinueButton();
        setModelView(this);
    }

    private void setHintHtml(String text) {
        // The fromHtml overload that takes flags exists from API 24 (N); older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            switcherHint.setCurrentText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
        } else {
            switcherHint.setCurrentText(Html.fromHtml(text));
        }
    }

    /**
     * Reads the stored config revision for the temporary domain and chooses colours from the dark
     * or classic UI config keys, or else from the current views and app colours. It then applies
     * the pin length and colours to the input view. Any exception is recorded and sent to
     * showLoader, which opens ActivationFailedActivity without finishing this one.
     */
    private void loadTheme() {
        try {
            AppPreferences appPreferences = AppPreferences.getInstance(context);
            ConfigClient configClient = new ConfigClient(context);
            ConfigValues configValues = configClient.getStoredRevision(appPreferences.getTmpDomain());
            ResourceLookup resourceLookup = ResourceLookupFactory.create(configValues);
            // Read from the same config revision and passed to setPinLength below.
            int pinLength = configValues.getInt("pinLength");

            // Apply app specific theme, if available
            if (appPreferences.hasUiConfig()) {
                // Dark mode
                if (appPreferences.isDarkModeAllowed()) {
                    // The dark set reads the same ten keys as the classic set, each with a dark.
                    // prefix.
                    backgroundColor = resourceLookup.getColorOrDefault("dark.activation.bg");
                    statusBarColor = resourceLookup.getColorOrDefault("dark.activation.statusbar.bg");
                    accentColor = resourceLookup.getColorOrDefault("dark.activation.input.accent");
                    inputTextColor = resourceLookup.getColorOrDefault("dark.activation.input.text");
                    helperColor = resourceLookup.getColorOrDefault("dark.activation.input.helper");
                    showButtonColor = resourceLookup.getColorOrDefault("dark.activation.show");
                    fabIconColor = resourceLookup.getColorOrDefault("dark.activation.fab.icon");

                    errorBackgroundColor = resourceLookup.getColorOrDefault("dark.activation.error.bg");
                    errorStatusBarColor = resourceLookup.getColorOrDefault("dark.activation.error.statusbar.bg");
                    errorTextColor = resourceLookup.getColorOrDefault("dark.activation.error.text");
                } else {
                    // Classic mode
                    backgroundColor = resourceLookup.getColorOrDefault("activation.bg");
                    statusBarColor = resourceLookup.getColorOrDefault("activation.statusbar.bg");
                    accentColor = resourceLookup.getColorOrDefault("activation.input.accent");
                    inputTextColor = resourceLookup.getColorOrDefault("activation.input.text");
                    helperColor = resourceLookup.getColorOrDefault("activation.input.helper");
                    showButtonColor = resourceLookup.getColorOrDefault("activation.show");
                    fabIconColor = resourceLookup.getColorOrDefault("activation.fab.icon");

                    errorBackgroundColor = resourceLookup.getColorOrDefault("activation.error.bg");
                    errorStatusBarColor = resourceLookup.getColorOrDefault("activation.error.statusbar.bg");
                    errorTextColor = resourceLookup.getColorOrDefault("activation.error.text");
                }

                // The FAB tint has no key of its own and follows the accent; hideHeader then
                // paints the chosen colours onto the views.
                fabTintColor = accentColor;
                hideHeader();
                IdportHelper.setSwitcherTextColor(switcherHint, helperColor);
            } else {
                // Apply default android theme
                statusBarColor = getWindow().getStatusBarColor();
                helperColor = txtControlCodeArrival.getCurrentTextColor();
                showButtonColor = btnShowHide.getCurrentTextColor();
                accentColor = ContextCompat.getColor(context, R.color.colorPrimary);
                fabTintColor = accentColor;
                fabIconColor = ContextCompat.getColor(context, R.color.white);
                inputTextColor = ContextCompat.getColor(context, R.color.colorPrimary);
                // 0 is the marker hideHeader checks to use the bg_gradient drawable, and an
                // errorBackgroundColor of 0 likewise picks bg_gradient_error.
                backgroundColor = 0;

                errorBackgroundColor = 0;
                errorStatusBarColor = ContextCompat.getColor(context, R.color.colorPrimaryDark);
                errorTextColor = ContextCompat.getColor(context, R.color.colorPrimary);
            }
            // SRC_IN tints the spinner with the icon colour, so it matches the arrow it
            // replaces.
            progressBar.getIndeterminateDrawable().setColorFilter(fabIconColor, PorterDuff.Mode.SRC_IN);

            // setAlphaComponent keeps the RGB and replaces the alpha: an opaque white icon
            // 0xFFFFFFFF becomes 0xA8FFFFFF, and the tint gets alpha 0x4D.
            disabledFabTintColor = ColorUtils.setAlphaComponent(fabTintColor, 77);
            disabledFabIconColor = ColorUtils.setAlphaComponent(fabIconColor, 168);

            // Digits and dots both use inputTextColor and the focus indicator uses the accent;
            // reset ends the chain after the length and colours are set.
            sensitiveUserInput.setPinLength(pinLength)
                    .setTextColor2(inputTextColor)
                    .setFocusColor(accentColor)
                    .setDotColor(inputTextColor)
                    .reset();
        } catch (Exception e) {
            Logger.recordException(e, true);
            // showLoader starts ActivationFailedActivity while this activity stays open beneath
            // it.
            showLoader();
        }
    }

    @Override
    public void appendCharacter(char character) {
        // Keyboard characters are passed one at a time to the input view, which collects them.
        sensitiveUserInput.addDigit(character);
    }

    @Override
    public void resetPinInput() {
        sensitiveUserInput.clearAll();
    }

    @Override
    public void onSecureInput(SecureString secureString) {
        // The code goes to the view model before continue is enabled, so a click submits the code
        // just stored.
        getViewModel().setPin(secureString);
        enableContinueButton();
    }

    @Override
    public void onDataLoaded() {
        // Swaps the arrow for the spinner: the icon is cleared and the progress bar is raised one
        // unit above the FAB's Z so it draws on top; scrollToTop undoes this.
        fabContinue.setBackgroundTintList(ColorStateList.valueOf(fabTintColor));
        fabContinue.setImageResource(0);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setZ(fabContinue.getZ() + 1);
    }

    @Override
    public void showProgress() {
        // Blocks the continue button, the keyboard, the show/hide button and, through submitting,
        // the back button while a request runs; hideProgress reverses each step.
        disableContinueButton();
        disableKeyboard();
        btnShowHide.setEnabled(false);
        submitting = true;
    }

    @Override
    public void showError() {
        // The last digit is removed, so the button stays disabled until the input is full again.
        sensitiveUserInput.deleteDigit();
        disableContinueButton();
    }

    @OnClick(R.id.fabContinue)
    void onFabClicked() {
        // Clicks within 800 ms of the last accepted one are dropped, and lastClickTime is shared
        // with the show/hide button, so either button counts. For example, after a click accepted
        // at 10 000 ms, a click at 10 500 ms is ignored (500 < 800) and one at 10 900 ms is
        // accepted.
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 800L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        getViewModel().submitPin(context.getApplicationContext());
    }

    @OnClick(R.id.btnShowHide)
    void onShowHideClicked() {
        // Same 800 ms gate as onFabClicked, sharing its timestamp.
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 800L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        getViewModel().toggleProgress();
    }

    @Override
    public void showHeader() {
        // The label switches between the delete and retry strings as the view model calls
        // showHeader or showSubmit.
        btnShowHide.setText(R.string.delete);
    }

    @Override
    public void showSubmit() {
        btnShowHide.setText(R.string.retry);
    }

    @Override
    public void hideHeader() {
        // Restores the normal colours over the error styling from applyErrorStyle; the FAB icon
        // gets its disabled colour, matching the disabled button left by showErrorMessage.
        IdportHelper.setStatusBarColor(this, statusBarColor);

        if (backgroundColor == 0) {
            constraintRootView.setBackgroundResource(R.drawable.bg_gradient);
        } else {
            constraintRootView.setBackgroundColor(backgroundColor);
        }

        fabContinue.getDrawable().setColorFilter(disabledFabIconColor, PorterDuff.Mode.SRC_IN);
        IdportHelper.setSwitcherTextColor(switcherHint, helperColor);
        // The dot colour is not reapplied, because applyErrorStyle never changes it.
        sensitiveUserInput.setTextColor2(inputTextColor).setFocusColor(accentColor).reset();
        txtControlCodeArrival.setTextColor(helperColor);
        btnShowHide.setTextColor(showButtonColor);
    }

    @Override
    public void hidePreview() {
        // revealPin here and hidePin in showCancel switch whether the entered digits are shown.
        sensitiveUserInput.revealPin();
    }

    @Override
    public void scrollToTop() {
        // Puts the arrow icon back in full colour and hides the spinner, undoing onDataLoaded; the
        // tint is the enabled one whatever the button's enabled state.
        fabContinue.setBackgroundTintList(ColorStateList.valueOf(fabTintColor));
        fabContinue.setImageResource(R.drawable.ic_arrow_forward_white_24dp);
        fabContinue.getDrawable().setColorFilter(fabIconColor, PorterDuff.Mode.SRC_IN);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showSummary() {
        // showSummary and hideCodeInput both keep the user on this screen with an error message,
        // whereas showCodeInput leaves for ControlCodeBlockedActivity.
        showErrorMessage(R.string.third_step_code_blocked_summary);
    }

    @Override
    public void showCodeInput() {
        startActivity(ControlCodeBlockedActivity.createIntent(context));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void hideCodeInput() {
        showErrorMessage(R.string.third_step_code_blocked_expired);
    }

    /**
     * Has the view model restore the theme on the next digit and clears the input before
     * restyling. setText then animates the message in, and the user is notified.
     */
    private void showErrorMessage(int errorMessageResId) {
        getViewModel().setShowRetryHint(true);
        sensitiveUserInput.clearAll();
        disableContinueButton();
        applyErrorStyle();
        switcherHint.setText(getString(errorMessageResId));
        IdportHelper.vibrateError(context);
    }

    private void applyErrorStyle() {
        // Mirrors hideHeader with the error colours; the FAB icon, every label and the input all
        // switch to errorTextColor.
        IdportHelper.setStatusBarColor(this, errorStatusBarColor);

        if (errorBackgroundColor == 0) {
            constraintRootView.setBackgroundResource(R.drawable.bg_gradient_error);
        } else {
            constraintRootView.setBackgroundColor(errorBackgroundColor);
        }

        fabContinue.getDrawable().setColorFilter(errorTextColor, PorterDuff.Mode.SRC_IN);

        // Both switcher children are recoloured because setText writes into the next view and then
        // shows it, so recolouring only the current one would leave the new message in the old
        // colour.
        TextView helpLabel = (TextView) switcherHint.getCurrentView();
        helpLabel.setTextColor(errorTextColor);
        ((TextView) switcherHint.getNextView()).setTextColor(errorTextColor);
        txtControlCodeArrival.setTextColor(errorTextColor);
        btnShowHide.setTextColor(errorTextColor);
        // The dot colour keeps the value set by loadTheme.
        sensitiveUserInput.setTextColor2(errorTextColor)
                .setFocusColor(errorTextColor)
                .reset();
    }

    @Override
    public void setSecureCode(SecureString secureActivationCode) {
        // Each navigation callback starts one activity with the same slide transition and leaves
        // this one open; here the entered code is passed on as a SecureString.
        startActivity(KeepInstancesActivity.IntentFactory.createIntentWithInput(context, secureActivationCode));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void showPreview() {
        startActivity(ChoosePinActivity.newIntent(context, false));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void showLoader() {
        startActivity(ActivationFailedActivity.newIntent(context));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void enableInput() {
        startActivity(NetworkErrorActivity.getStartIntent(context));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void hideProgress() {
        // Reverses showProgress step by step.
        enableContinueButton();
        enableKeyboard();
        btnShowHide.setEnabled(true);
        submitting = false;
    }

    @Override
    public void showEmpty() {
        startActivity(KeepInstancesActivity.IntentFactory.createIntent(context));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void showCancel() {
        sensitiveUserInput.hidePin();
    }

    @Override
    public void showRetryButton() {
        startActivity(HomeActivity.newFirstRunIntent(context));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * The disabled look uses the translucent colours from loadTheme, and enableContinueButton
     * restores the full ones; both also reset the icon filter, since other methods change it.
     */
    public void disableContinueButton() {
        fabContinue.setEnabled(false);
        fabContinue.getDrawable().setColorFilter(disabledFabIconColor, PorterDuff.Mode.SRC_IN);
        fabContinue.setBackgroundTintList(ColorStateList.valueOf(disabledFabTintColor));
    }

    public void enableContinueButton() {
        fabContinue.setEnabled(true);
        fabContinue.getDrawable().setColorFilter(fabIconColor, PorterDuff.Mode.SRC_IN);
        fabContinue.setBackgroundTintList(ColorStateList.valueOf(fabTintColor));
    }

    /**
     * createIntent sets new_pin_required to true, while createIntentWithCode sets it to false and
     * adds the code.
     */
    public static Intent createIntent(Context context, int channel, String value) {
        return createBaseIntent(context, channel, value, true);
    }

    public static Intent createIntentWithCode(Context context, int channel, String value, SecureString activationCode) {
        Intent intent = createBaseIntent(context, channel, value, false);
        // The cast needs SecureString to be Parcelable; otherwise it throws ClassCastException
        // here.
        intent.putExtra("activation_code", (Parcelable) activationCode);
        return intent;
    }

    private static Intent createBaseIntent(Context context, int channel, String value, boolean showEmptyInstances) {
        Intent intent = new Intent(context, EnterControlCodeActivity.class);
        // The helper returns the intent to use, so its result replaces the local variable.
        intent = IdportHelper.withNewTaskFlags(intent);
        intent.putExtra("channel", channel);
        intent.putExtra("value", value);
        // The parameter showEmptyInstances is stored under the key new_pin_required.
        intent.putExtra("new_pin_required", showEmptyInstances);
        return intent;
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while a submit is running, so the screen cannot be left mid-request.
        if (submitting) return;
        super.onBackPressed();
    }
}
