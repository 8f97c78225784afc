/*
 * Runs the PIN-change screen as the view side of a PinSetupPresenter. onCreate binds the views,
 * themes them from the stored configuration, passes the activity to pinInput as its complete
 * listener and then hands it to the view model via setModelView. After that the presenter drives
 * the screen through the PinSetupView callbacks. These switch the prompt text, add or remove dots,
 * swap between the normal and error palettes cached in fields, and move on to the failure, network
 * error or success screen. isSubmitting, set by showProgress and cleared by hideProgress, decides
 * whether back navigation is honoured.
 */
package com.zallador.idport.main.changepin;

import logging2.Logger;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallador.idport.R;
import com.zallador.idport.base.BaseCustomKeyboardActivity;
import com.zallador.idport.error.NetworkErrorActivity;
import com.zallador.idport.utils.IdportHelper;
import com.zallador.pininput.PinInputView;

import activation.callback.ActivationListener;

import app.events.AppPreferences;

import settings.ConfigClient;
import settings.ConfigValues;
import settings.ResourceLookup;
import settings.ResourceLookupFactory;

import ui.pin.PinSetupPresenter;
import ui.pinview.PinSetupView;

public final class ChangePinActivity extends BaseCustomKeyboardActivity<PinSetupView, PinSetupPresenter> implements PinSetupView, ActivationListener {

    @BindView(R.id.imgChangePinMainIllu)
    ImageView imgChangePinMainIllu;
    @BindView(R.id.txt_subtitle)
    TextView txtSubtitle;
    @BindView(R.id.pinInput)
    PinInputView pinInput;
    @BindView(R.id.linearProgress)
    LinearLayout linearProgress;
    @BindView(R.id.constraintRootView)
    ConstraintLayout constraintRootView;
    @BindView(R.id.switcherTitle)
    TextSwitcher switcherTitle;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.relativePinContainer)
    RelativeLayout relativePinContainer;

    /**
     * Normal palette, filled once by applyTheme and re-applied by clearPinInput whenever the
     * screen leaves an error state.
     */
    private int titleColor;
    private int statusBarColor;
    private int navbarColor;
    private int activityBg;
    private int pinBarBgColor;
    private int pinBarTextColor;

    /**
     * Error palette, also filled by applyTheme. It is used by applyErrorTheme and by the four
     * error callbacks that color the subtitle.
     */
    private int errorBg;
    private int errorIllustrationColor;
    private int errorStatusBarBg;
    private int errorNavbarColor;
    private int errorTitleColor;
    private int errorPinBarBgColor;
    private int errorPinBarTextColor;

    // While true, the back button is ignored
    private boolean isSubmitting;

    @Override
    protected String getScreenName() {
        // Fixed identifier handed to the base class; the success and failure screens return C2 and
        // C3.
        return "C1";
    }

    /**
     * Plain explicit intent with no extras; the failure screen's retry button uses it to start
     * this screen again.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, ChangePinActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pin);
        ButterKnife.bind(this);

        setupActionBar(1, "");
        // Must follow ButterKnife.bind, because applyTheme and the clearPinInput call inside it
        // write to the bound view fields, which are null before binding.
        applyTheme();

        // Every setText on the switcher slides the new text in from the right and the old text out
        // to the left.
        switcherTitle.setInAnimation(context, R.anim.right_slide_in);
        switcherTitle.setOutAnimation(context, R.anim.left_slide_out);

        // pinInput reports back to this activity, whose onActivationChanged forwards to the view
        // model's advance.
        pinInput.setCompleteListener(this);
        // Called last, so any presenter callback it triggers already finds bound and themed views.
        setModelView(this);
    }

    /**
     * Reads the stored configuration revision for the preferences' getTmpDomain value and builds a
     * ResourceLookup from it. It then takes every color from either the dark.-prefixed keys or the
     * plain keys, depending on isDarkModeAllowed. Normal and error colors go into fields for later
     * state switches. Keyboard colors stay local because they are applied only here. Any exception
     * is logged and swallowed, so the screen can end up partly themed, with the layout defaults
     * and no configured pin length.
     */
    private void applyTheme() {
        try {
            ConfigClient configClient = new ConfigClient(context);
            AppPreferences preferences = AppPreferences.getInstance(context);

            final ConfigValues configValues = configClient.getStoredRevision(preferences.getTmpDomain());
            final ResourceLookup resourceLookup = ResourceLookupFactory.create(configValues);
            final int keyboardTextColor;
            final int keyboardBackgroundColor;
            final int keyboardBackspaceColor;
            final int keyboardIconColor;
            // Tint for the progress spinner; it reads the same key as titleColor.
            int proggress;

            if (preferences.isDarkModeAllowed()) {
                statusBarColor = resourceLookup.getColorOrDefault("dark.main.statusbar.bg");
                titleColor = resourceLookup.getColorOrDefault("dark.activity.title");
                activityBg = resourceLookup.getColorOrDefault("dark.activity.bg");
                proggress = resourceLookup.getColorOrDefault("dark.activity.title");
                navbarColor = resourceLookup.getColorOrDefault("dark.activity.navbar");
                pinBarBgColor = resourceLookup.getColorOrDefault("dark.activity.pinbar.bg");
                pinBarTextColor = resourceLookup.getColorOrDefault("dark.activity.pinbar.text");
                keyboardBackspaceColor = resourceLookup.getColorOrDefault("dark.keyboard.delete");
                keyboardTextColor = resourceLookup.getColorOrDefault("dark.keyboard.text");
                keyboardBackgroundColor = resourceLookup.getColorOrDefault("dark.keyboard.bg");
                keyboardIconColor = resourceLookup.getColorOrDefault("dark.keyboard.icon");
                errorBg = resourceLookup.getColorOrDefault("dark.activity.error.bg");
                errorIllustrationColor = resourceLookup.getColorOrDefault("dark.activity.error.illustration");
                errorStatusBarBg = resourceLookup.getColorOrDefault("dark.activity.error.statusbar.bg");
                errorNavbarColor = resourceLookup.getColorOrDefault("dark.activity.error.navbar");
                errorTitleColor = resourceLookup.getColorOrDefault("dark.activity.error.title");
                errorPinBarBgColor = resourceLookup.getColorOrDefault("dark.activity.error.pinbar.bg");
                errorPinBarTextColor = resourceLookup.getColorOrDefault("dark.activation.error.pinbar.text");
            } else {
                statusBarColor = resourceLookup.getColorOrDefault("main.statusbar.bg");
                titleColor = resourceLookup.getColorOrDefault("activity.title");
                activityBg = resourceLookup.getColorOrDefault("activity.bg");
                proggress = resourceLookup.getColorOrDefault("activity.title");
                navbarColor = resourceLookup.getColorOrDefault("activity.navbar");
                pinBarBgColor = resourceLookup.getColorOrDefault("activity.pinbar.bg");
                pinBarTextColor = resourceLookup.getColorOrDefault("activity.pinbar.text");
                keyboardBackspaceColor = resourceLookup.getColorOrDefault("keyboard.delete");
                keyboardTextColor = resourceLookup.getColorOrDefault("keyboard.text");
                keyboardBackgroundColor = resourceLookup.getColorOrDefault("keyboard.bg");
                keyboardIconColor = resourceLookup.getColorOrDefault("keyboard.icon");
                errorBg = resourceLookup.getColorOrDefault("activity.error.bg");
                errorIllustrationColor = resourceLookup.getColorOrDefault("activity.error.illustration");
                errorStatusBarBg = resourceLookup.getColorOrDefault("activity.error.statusbar.bg");
                errorNavbarColor = resourceLookup.getColorOrDefault("activity.error.navbar");
                errorTitleColor = resourceLookup.getColorOrDefault("activity.error.title");
                errorPinBarBgColor = resourceLookup.getColorOrDefault("activity.error.pinbar.bg");
                errorPinBarTextColor = resourceLookup.getColorOrDefault("activation.error.pinbar.text");
            }

            customKeyboard.setNumberTintColor(keyboardTextColor);
            customKeyboard.setDeleteTintColor(keyboardBackspaceColor);
            customKeyboard.setRootBackgroundColor(keyboardBackgroundColor);
            customKeyboard.setOwnKeyColor(keyboardIconColor);

            // The PIN length comes from the configuration key pinLength, not from a constant.
            final int pinLength = configValues.getInt("pinLength");
            pinInput.applyConfig(new PinInputView.PinInputConfig().setPinLength(pinLength));

            // Paints the normal palette onto the status bar, home icon, background, illustration,
            // subtitle, pin bar and title. It has to run after the assignments above, because
            // until then the color fields still hold 0.
            clearPinInput();
            IdportHelper.setSwitcherTextColor(switcherTitle, titleColor);
            // MULTIPLY blends the spinner's indeterminate drawable with the title color.
            progressBar.getIndeterminateDrawable().setColorFilter(proggress, PorterDuff.Mode.MULTIPLY);
        } catch (Exception e) {
            // The exception does not propagate, so onCreate carries on with whatever theming
            // succeeded.
            Logger.recordException(e, true);
        }
    }

    /**
     * Switches the shared widgets to the error palette. clearPinInput undoes each of these
     * settings. The subtitle's color and text are left to the calling error method.
     */
    private void applyErrorTheme() {
        IdportHelper.tintHomeIcon(this, errorNavbarColor);
        IdportHelper.setStatusBarColor(this, errorStatusBarBg);
        relativePinContainer.setBackgroundColor(errorPinBarBgColor);
        constraintRootView.setBackgroundColor(errorBg);
        imgChangePinMainIllu.setColorFilter(errorIllustrationColor);
        ((TextView)switcherTitle.getCurrentView()).setTextColor(errorTitleColor);
        pinInput.applyConfig(new PinInputView.PinInputConfig().setDotColor(errorPinBarTextColor));
    }

    /**
     * While a submission is running, both the system back button and the action-bar home button do
     * nothing.
     */
    @Override
    public void onBackPressed() {
        if (!isSubmitting) {
            finish();
            // The reverse of the right-in/left-out transition used when moving forward.
            overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Routing home through onBackPressed makes it obey the same isSubmitting block.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void showCurrentPinPrompt() {
        // Each prompt change animates through the switcher's slide transitions set in onCreate.
        switcherTitle.setText(getString(R.string.change_pin_current_prompt));
    }

    @Override
    public void showNewPinPrompt() {
        switcherTitle.setText(getString(R.string.change_pin_new_prompt));
    }

    @Override
    public void showConfirmPrompt() {
        switcherTitle.setText(getString(R.string.change_pin_confirm_prompt));
    }

    @Override
    public void appendCharacter(char character) {
        // The character is discarded; only a dot is added, so this view never holds the entered
        // digits.
        pinInput.addDot();
    }

    /**
     * Despite the name, this restores the normal palette and leaves the dots untouched;
     * hideLoading is what clears them.
     */
    @Override
    public void clearPinInput() {
        IdportHelper.setStatusBarColor(this, statusBarColor);
        IdportHelper.tintHomeIcon(this, navbarColor);
        constraintRootView.setBackgroundColor(activityBg);
        imgChangePinMainIllu.setColorFilter(titleColor);
        txtSubtitle.setTextColor(titleColor);
        relativePinContainer.setBackgroundColor(pinBarBgColor);
        ((TextView)switcherTitle.getCurrentView()).setTextColor(titleColor);
        pinInput.applyConfig(new PinInputView.PinInputConfig().setDotColor(pinBarTextColor));
    }

    @Override
    public void showError() {
        // Removes a single dot, not the whole entry.
        pinInput.removeDot();
    }

    /**
     * Locks back navigation until hideProgress clears the flag. The two calls must stay
     * paired, or back stays blocked.
     */
    @Override
    public void showProgress() {
        isSubmitting = true;
        disableKeyboard();
    }

    @Override
    public void hideLoading() {
        // Removes every dot; resetPinInput delegates here.
        pinInput.clearDots();
    }

    @Override
    public void resetPinInput() {
        hideLoading();
    }

    /**
     * This callback and the three below share one pattern: a new title, the error palette, a
     * visible subtitle in errorTitleColor with matching text, then an error vibration.
     */
    @Override
    public void showPinTooShort() {
        switcherTitle.setText(getString(R.string.change_pin_too_short_title));
        // Runs after setText because a TextSwitcher makes the newly shown view current. Coloring
        // before setText would tint the outgoing view instead.
        applyErrorTheme();

        txtSubtitle.setVisibility(View.VISIBLE);
        txtSubtitle.setTextColor(errorTitleColor);
        txtSubtitle.setText(R.string.change_pin_too_short_subtitle);

        IdportHelper.vibrateError(context);
    }

    @Override
    public void showMismatchError() {
        switcherTitle.setText(getString(R.string.change_pin_mismatch_title));
        applyErrorTheme();

        txtSubtitle.setVisibility(View.VISIBLE);
        txtSubtitle.setTextColor(errorTitleColor);
        txtSubtitle.setText(R.string.change_pin_mismatch_subtitle);

        IdportHelper.vibrateError(context);
    }

    @Override
    public void showWrongPinAttempt() {
        switcherTitle.setText(getString(R.string.change_pin_wrong_title));
        applyErrorTheme();

        txtSubtitle.setVisibility(View.VISIBLE);
        txtSubtitle.setTextColor(errorTitleColor);
        txtSubtitle.setText(R.string.change_pin_wrong_subtitle);

        IdportHelper.vibrateError(context);
    }

    @Override
    public void showPinLockWarning() {
        switcherTitle.setText(getString(R.string.change_pin_lock_warning_title));
        applyErrorTheme();

        txtSubtitle.setVisibility(View.VISIBLE);
        txtSubtitle.setTextColor(errorTitleColor);
        txtSubtitle.setText(R.string.change_pin_lock_warning_subtitle);

        IdportHelper.vibrateError(context);
    }

    @Override
    public void showGenericError() {
        // Replaces this screen with the failure screen; finishing means back from there does not
        // return here.
        Intent intent = ChangePinFailedActivity.createIntent(context);
        startActivity(intent);
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
        finish();
    }

    @Override
    public void showPinTitle() {
        // Swaps the illustration to the new-PIN drawable; resetPinFields switches it back to the
        // current-PIN drawable.
        imgChangePinMainIllu.setImageDrawable(getResources().getDrawable(R.drawable.illu_new_pin));
    }

    @Override
    public void showPinHint() {
        // INVISIBLE keeps the subtitle's space, so the layout does not shift when an error later
        // shows it.
        txtSubtitle.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDataLoaded() {
        // Shows the progress row and removes pinInput from the layout; scrollToTop does the
        // reverse.
        linearProgress.setVisibility(View.VISIBLE);
        pinInput.setVisibility(View.GONE);
    }

    @Override
    public void scrollToTop() {
        linearProgress.setVisibility(View.GONE);
        pinInput.setVisibility(View.VISIBLE);
    }

    @Override
    public void enableInput() {
        // Opens the network error screen without finishing, so this screen stays below it on the
        // back stack.
        Intent intent = NetworkErrorActivity.getStartIntent(context);
        startActivity(intent);
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void showSetupSuccess() {
        // Finishes after starting the success screen, so back from there does not land on this
        // flow again.
        Intent intent = PinChangedSuccessfulyActivity.createIntent(context);
        startActivity(intent);
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
        finish();
    }

    @Override
    public void hideProgress() {
        // Clears the back-button block and re-enables the keyboard that showProgress disabled.
        isSubmitting = false;
        enableKeyboard();
    }

    @Override
    public void resetPinFields() {
        imgChangePinMainIllu.setImageDrawable(getResources().getDrawable(R.drawable.illu_current_pin));
    }

    @Override
    public void onActivationChanged() {
        // Passes the application context rather than the activity to the view model.
        getViewModel().advance(context.getApplicationContext());
    }

}
