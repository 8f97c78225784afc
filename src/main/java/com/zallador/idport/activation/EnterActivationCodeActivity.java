/*
 * Screen where the user types an activation code on the custom keyboard into a
 * SensitiveUserInputView. Each input event passes the code to the view model and enables Continue.
 * Continue calls the view model's initialize, and the view model answers through the PinView
 * callbacks. Some callbacks change this screen: they lock or unlock input, switch the show/hide
 * label, reveal or hide the code, swap the button for a spinner, or clear the input. Most
 * callbacks start a follow-up activity with a right-to-left slide. The FAB colors are read once
 * from the stored config in onCreate and are then reused by the enable and disable helpers.
 */
package com.zallador.idport.activation;

import logging2.Logger;

import app.activation.UsernameViewModel;

import app.ui.view.PinView;

import security.input.SecureInputListener;

import app.events.AppPreferences;

import settings.ConfigClient;

import settings.ConfigValues;

import settings.ResourceLookup;

import settings.ResourceLookupFactory;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zallador.idport.R;
import com.zallador.idport.base.BaseCustomKeyboardActivity;
import com.zallador.idport.error.NetworkErrorActivity;
import com.zallador.idport.main.HomeActivity;
import com.zallador.idport.utils.IdportHelper;
import com.zallador.sensitiveuserinputview.SecureString;
import com.zallador.sensitiveuserinputview.SensitiveUserInputView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class EnterActivationCodeActivity extends BaseCustomKeyboardActivity<PinView, UsernameViewModel> implements PinView, SecureInputListener {

    @BindView(R.id.sensitiveUserInput)
    protected SensitiveUserInputView sensitiveUserInput;
    @BindView(R.id.fabContinue)
    FloatingActionButton fabContinue;
    @BindView(R.id.btnShowHide)
    Button btnShowHide;
    @BindView(R.id.layoutRootView)
    CoordinatorLayout layoutRootView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.txtHint)
    TextView txtHint;

    /**
     * These four colors start at 0 and are set by applyThemeColors. The two disabled colors are
     * copies of the enabled ones with alpha set to 0x61. If applyThemeColors fails before
     * assigning them, they stay 0, which is fully transparent.
     */
    int fabBackgroundColor;
    int fabIconColor;
    int fabDisabledIconColor;
    int fabDisabledBackgroundColor;

    /**
     * This flag is true from showProgress until hideProgress. While it is set, back presses are
     * ignored.
     */
    private boolean inputLocked = false;

    public static Intent createIntent(Context context) {
        return new Intent(context, EnterActivationCodeActivity.class);
    }

    /**
     * Same as createIntent, with the username added under the "username" extra.
     */
    public static Intent createIntentWithUsername(Context context, String username) {
        Intent intent = EnterActivationCodeActivity.createIntent(context);
        intent.putExtra("username", username);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ButterKnife.bind, because binding looks the views up
        // in the window.
        setContentView(R.layout.activity_enter_activation_code);

        ButterKnife.bind(this);
        setupActionBar(1, "");

        sensitiveUserInput.setListener(this);

        // Must run before disableContinueButton, which tints with the disabled colors computed
        // here. Called earlier, the button would be tinted with 0.
        applyThemeColors();

        disableContinueButton();

        // Registered last, so view-model callbacks reach fully bound and colored views.
        setModelView(this);
    }

    @Override
    protected String getScreenName() {
        return "A2";
    }

    @Override
    public void resetPin() {
        // Each navigation callback below only starts the next screen and sets the slide
        // transition. The current screen is not finished, so the next screen appears on top of it.
        Intent intent = WrongCombinationActivity.createIntent(context);
        startActivity(intent);
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void showLoading() {
        startActivity(WrongCombinationLastTryActivity.createIntent(context));
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void showPinPad() {
        Intent intent = ActivationCodeBlockedActivity.newIntent(context);
        startActivity(intent);
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    /**
     * Locks all input while the view model works: Continue, the keyboard and show/hide are
     * disabled, and back is ignored. The lock lasts until hideProgress undoes each step.
     */
    @Override
    public void showProgress() {
        disableContinueButton();
        disableKeyboard();
        btnShowHide.setEnabled(false);
        inputLocked = true;
    }

    /**
     * The 800 ms window is shared with onShowHideClicked through lastClickTime. For example,
     * tapping Continue at 0 ms and show/hide at 500 ms drops the second tap. The application
     * context goes to the view model rather than the activity.
     */
    @OnClick(R.id.fabContinue)
    void onFabClicked() {
        // ignore clicks repeated within 800 ms
        if (SystemClock.elapsedRealtime() - lastClickTime < 800L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        getViewModel().initialize(context.getApplicationContext());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow goes through onBackPressed, so it also respects inputLocked.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only forwards to the view model's toggleProgress; the label changes only through showLockout
     * or showFooter.
     */
    @OnClick(R.id.btnShowHide)
    void onShowHideClicked() {
        // ignore clicks repeated within 800 ms
        if (SystemClock.elapsedRealtime() - lastClickTime < 800L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        getViewModel().toggleProgress();
    }

    @Override
    public void clearPin() {
        Intent intent = HomeActivity.newFirstRunIntent(context);
        startActivity(intent);
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void setSecurePin(SecureString pin) {
       startActivity(KeepInstancesActivity.IntentFactory.createIntentWithInput(context,pin));
       overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void showLockout() {
        btnShowHide.setText(R.string.activation_code_show);
    }

    @Override
    public void showSetupHint() {
       startActivity(ActivationCodeUsedActivity.newIntent(context));
       overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void hideLoading() {
        Intent intent = ActivationFailedActivity.newIntent(context);
        startActivity(intent);
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

   @Override
    public void showCounter(int remainingTries, String pin) {
       startActivity(EnterControlCodeActivity.createIntent(context,remainingTries,pin));
       overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void showPinDialog(int remainingTries, String pin, SecureString code) {
        startActivity(EnterControlCodeActivity.createIntentWithCode(context, remainingTries, pin, code));
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void showError() {
        // Deletes a digit from the input instead of clearing it.
        sensitiveUserInput.deleteDigit();
        // Continue is enabled again only by onSecureInput or hideProgress.
        disableContinueButton();
    }

    /**
     * Clears all entered characters and disables Continue. resetPinInput also routes here.
     */
    @Override
    public void hideKeyboard2() {
        sensitiveUserInput.clearAll();
        disableContinueButton();
    }

    @Override
    public void closeScreen() {
        // closeScreen reveals the entered code and showBackButton hides it. The button label is
        // switched separately by showLockout and showFooter.
        sensitiveUserInput.revealPin();
    }

    /**
     * Reverses every step of showProgress, including the back-press lock.
     */
    @Override
    public void hideProgress() {
        enableContinueButton();
        enableKeyboard();
        btnShowHide.setEnabled(true);
        inputLocked = false;
    }

    @Override
    public void showBackButton() {
        sensitiveUserInput.hidePin();
    }

    @Override
    public void enableInput() {
       startActivity(NetworkErrorActivity.getStartIntent(context));
       overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void showRetry() {
            startActivity(ExpiredActivationCodeActivity.createIntent(context));
            overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void showFooter() {
        btnShowHide.setText(R.string.activation_code_hide);
    }

    /**
     * Each reported input replaces the pin held by the view model and re-enables Continue,
     * whatever the current length.
     */
    @Override
    public void onSecureInput(SecureString code) {
        getViewModel().setPin(code);
        enableContinueButton();
    }

    /**
     * The disabled look uses the precomputed 0x61-alpha colors, about 38% opacity (97 of 255). For
     * example, an icon color of 0xFFFFFFFF becomes 0x61FFFFFF.
     */
    public void disableContinueButton() {
        fabContinue.setEnabled(false);
        fabContinue.getDrawable().setColorFilter(fabDisabledIconColor, PorterDuff.Mode.SRC_IN);
        fabContinue.setBackgroundTintList(ColorStateList.valueOf(fabDisabledBackgroundColor));
    }

    @Override
    public void showPinSaved() {
        startActivity(ChoosePinActivity.newIntent(context, false));
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    /**
     * While input is locked, back does nothing at all. Otherwise the activity finishes with the
     * reverse slide, without calling the base implementation.
     */
    @Override
    public void onBackPressed() {
        if (!inputLocked) {
            finish();
            overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
        }
    }

    @Override
    public void onDataLoaded() {
        // Turns the FAB into a spinner: the icon is removed, and the progress bar is shown one Z
        // step above the button so it draws on top.
        fabContinue.setBackgroundTintList(ColorStateList.valueOf(fabBackgroundColor));
        fabContinue.setImageResource(0);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setZ(fabContinue.getZ() + 1);
    }

    @Override
    public void showSuccess() {
       startActivity(KeepInstancesActivity.IntentFactory.createIntent(context));
       overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void appendCharacter(char character) {
        sensitiveUserInput.addDigit(character);
    }

    @Override
    public void resetPinInput() {
        hideKeyboard2();
    }

    public void enableContinueButton() {
        fabContinue.setEnabled(true);
        fabContinue.getDrawable().setColorFilter(fabIconColor, PorterDuff.Mode.SRC_IN);
        fabContinue.setBackgroundTintList(ColorStateList.valueOf(fabBackgroundColor));
    }

    @Override
    public void scrollToTop() {
        // Undoes onDataLoaded. Setting the icon again creates a new drawable, so the icon color
        // filter must be applied again or the icon loses its tint.
        fabContinue.setBackgroundTintList(ColorStateList.valueOf(fabBackgroundColor));
        fabContinue.setImageResource(R.drawable.ic_continue);
        fabContinue.getDrawable().setColorFilter(fabIconColor, PorterDuff.Mode.SRC_IN);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Reads the stored config revision for the temporary domain and takes the pin length from its
     * "pinLength" value. Without a UI config, only the FAB, input and spinner colors change, taken
     * from app resources. With a UI config, the dark or light key set is chosen by
     * isDarkModeAllowed and also colors the background, status bar, home icon, keyboard, hint and
     * show/hide button.
     */
    private void applyThemeColors() {
        try {
            int accentColor;
            int textColorSensitiveUserInput;
            int pinLength;

            ConfigClient configClient = new ConfigClient(context);
            AppPreferences appPreferences = AppPreferences.getInstance(context);
            ConfigValues config = configClient.getStoredRevision(appPreferences.getTmpDomain());
            ResourceLookup lookup = ResourceLookupFactory.create(config);
            pinLength = config.getInt("pinLength");

            if (!appPreferences.hasUiConfig()) {
                // In this branch the focus color and the text color are both
                // activation_foreground.
                accentColor = ContextCompat.getColor(context, R.color.activation_foreground);
                fabBackgroundColor = accentColor;
                fabIconColor = ContextCompat.getColor(context, R.color.activation_fab_icon);
                textColorSensitiveUserInput = ContextCompat.getColor(context, R.color.activation_foreground);
            } else {
                int background, statusbarBg, navbar, show, helper, deleteKey, textKeyboard, bgKeyboard, iconKeyboard, text, accent, fabBg, fabIcon;
                if (appPreferences.isDarkModeAllowed()) {
                    // Dark mode
                    background = lookup.getColorOrDefault("dark.activation.bg");
                    statusbarBg = lookup.getColorOrDefault("dark.activation.statusbar.bg");
                    navbar = lookup.getColorOrDefault("dark.activation.navbar");
                    show = lookup.getColorOrDefault("dark.activation.show");
                    helper = lookup.getColorOrDefault("dark.activation.input.helper");
                    text = lookup.getColorOrDefault("dark.activation.input.text");
                    deleteKey = lookup.getColorOrDefault("dark.keyboard.delete");
                    textKeyboard = lookup.getColorOrDefault("dark.keyboard.text");
                    bgKeyboard = lookup.getColorOrDefault("dark.keyboard.bg");
                    iconKeyboard = lookup.getColorOrDefault("dark.keyboard.icon");
                    accent = lookup.getColorOrDefault("dark.activation.input.accent");
                    fabBg = lookup.getColorOrDefault("dark.activation.fab.bg");
                    fabIcon = lookup.getColorOrDefault("dark.activation.fab.icon");
                } else {
                    // Light mode
                    background = lookup.getColorOrDefault("activation.bg");
                    statusbarBg = lookup.getColorOrDefault("activation.statusbar.bg");
                    navbar = lookup.getColorOrDefault("activation.navbar");
                    show = lookup.getColorOrDefault("activation.show");
                    helper = lookup.getColorOrDefault("activation.input.helper");
                    text = lookup.getColorOrDefault("activation.input.text");
                    deleteKey = lookup.getColorOrDefault("keyboard.delete");
                    textKeyboard = lookup.getColorOrDefault("keyboard.text");
                    bgKeyboard = lookup.getColorOrDefault("keyboard.bg");
                    iconKeyboard = lookup.getColorOrDefault("keyboard.icon");
                    accent = lookup.getColorOrDefault("activation.input.accent");
                    fabBg = lookup.getColorOrDefault("activation.fab.bg");
                    fabIcon = lookup.getColorOrDefault("activation.fab.icon");
                }

                layoutRootView.setBackgroundColor(background);
                IdportHelper.setStatusBarColor(this, statusbarBg);
                IdportHelper.tintHomeIcon(this, navbar);

                accentColor = accent;
                fabBackgroundColor = fabBg;
                fabIconColor = fabIcon;
                textColorSensitiveUserInput = text;

                customKeyboard.setNumberTintColor(textKeyboard);
                customKeyboard.setDeleteTintColor(deleteKey);
                customKeyboard.setRootBackgroundColor(bgKeyboard);
                customKeyboard.setOwnKeyColor(iconKeyboard);
                txtHint.setTextColor(helper);
                // The show/hide text keeps the configured color at alpha 0x8A, about 54% opacity
                // (138 of 255).
                btnShowHide.setTextColor(ColorUtils.setAlphaComponent(show, 0x8A));
            }

            // Derived after both branches, so the disabled look always follows whichever enabled
            // colors were chosen.
            fabDisabledBackgroundColor = ColorUtils.setAlphaComponent(fabBackgroundColor, 0x61);
            fabDisabledIconColor = ColorUtils.setAlphaComponent(fabIconColor, 0x61);

            sensitiveUserInput.setPinLength(pinLength)
                    .setDotColor(textColorSensitiveUserInput)
                    .setFocusColor(accentColor)
                    .setTextColor2(textColorSensitiveUserInput)
                    .reset();

            // apply color to progress bar
            progressBar.getIndeterminateDrawable().setColorFilter(fabIconColor, PorterDuff.Mode.MULTIPLY);
        } catch (Exception e) {
            // Any failure, including missing config or a bad color key, is recorded and sends the
            // user to ActivationFailedActivity through hideLoading. Colors assigned before the
            // failure stay in place.
            Logger.recordException(e, true);
            hideLoading();
        }
    }
}
