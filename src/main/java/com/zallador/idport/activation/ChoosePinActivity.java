/*
 * Lets the user choose a PIN on a themed screen with a custom keyboard. PinEntryViewModel drives
 * the flow through the MainView callbacks. onCreate loads colours and PIN length from the stored
 * configuration, or from app resources when no UI configuration exists, and only then attaches the
 * view model. The view model switches the titles between prompts such as confirm, weak PIN,
 * mismatch and network error, and switches between the normal theme in openSettings2 and the error
 * theme in applyErrorTheme. A completed PIN reaches the view model through onActivationChanged.
 * Success, failure and network problems lead to the home, activation-failed and network-error
 * screens.
 */
package com.zallador.idport.activation;

import app.activation.PinEntryViewModel;
import app.events.AppPreferences;
import app.ui.view.MainView;
import activation.callback.ActivationListener;
import logging2.Logger;

import settings.ConfigClient;
import settings.ConfigValues;
import settings.ResourceLookup;
import settings.ResourceLookupFactory;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import butterknife.BindView;

import butterknife.ButterKnife;

import com.zallador.idport.R;
import com.zallador.idport.base.BaseCustomKeyboardActivity;
import com.zallador.idport.error.NetworkErrorActivity;
import com.zallador.idport.main.HomeActivity;
import com.zallador.idport.utils.IdportHelper;
import com.zallador.pininput.PinInputView;

public final class ChoosePinActivity extends BaseCustomKeyboardActivity<MainView, PinEntryViewModel>
        implements MainView, ActivationListener {

    @BindView(R.id.imgChoosePinIllu)
    ImageView imgChoosePinIllu;

    @BindView(R.id.switcherTitle)
    TextSwitcher switcherTitle;

    @BindView(R.id.switcherSubTitle)
    TextSwitcher switcherSubTitle;

    @BindView(R.id.linearProgress)
    LinearLayout linearProgress;

    @BindView(R.id.constraintRootView)
    ConstraintLayout constraintRootView;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.txtProgressText)
    TextView txtProgressText;

    @BindView(R.id.pinInput)
    PinInputView pinInput;

    @BindView(R.id.relativePinContainer)
    RelativeLayout relativePinContainer;

    /**
     * Set by showProgress and cleared by hideProgress. While it is true, the keyboard is disabled
     * and back presses are ignored.
     */
    private boolean inProgress;

    /**
     * Normal-theme colours, filled in by applyThemeColors and read by openSettings2.
     */
    private int backgroundColor;
    private int subTitleColor;
    private int titleColor;
    private int statusBarColor;
    private int illustrationColor;

    /**
     * Error-theme colours, read only by applyErrorTheme. A background of 0 selects the error
     * drawable instead.
     */
    private int errorBackgroundColor;
    private int errorStatusBarColor;
    private int errorIllustrationColor;
    private int errorTitleColor;
    private int errorTextColor;
    private int errorPinBarBackgroundColor;

    private int pinBarBackgroundColor;
    private int pinBarTextColor;

    /**
     * Stores the flag under the extra key "keepInstances" and returns the intent after it has
     * passed through the task-flag helper.
     */
    public static Intent newIntent(Context context, boolean keepInstances) {
        Intent intent = new Intent(context, ChoosePinActivity.class);
        intent.putExtra("keepInstances", keepInstances);
        return IdportHelper.withNewTaskFlags(intent);
    }

    @Override
    protected String getScreenName() {
        return "A4";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_pin);
        ButterKnife.bind(this);

        // Both switchers use the same slide animations, so every title and subtitle change slides
        // in from the right.
        switcherTitle.setInAnimation(context, R.anim.right_slide_in);
        switcherTitle.setOutAnimation(context, R.anim.left_slide_out);
        switcherSubTitle.setInAnimation(context, R.anim.right_slide_in);
        switcherSubTitle.setOutAnimation(context, R.anim.left_slide_out);

        // Colours are loaded before setModelView, so the view model's first callbacks find the
        // theme fields already set. applyErrorTheme and openSettings2 read only those fields.
        pinInput.setCompleteListener(this);
        applyThemeColors();
        setModelView(this);
    }

    private void applyThemeColors() {
        // Any failure while loading configuration or applying colours is recorded, and showHome
        // then opens the activation-failed screen.
        try {
            ConfigClient configClient = new ConfigClient(context);
            AppPreferences sessionManager = AppPreferences.getInstance(context);
            ConfigValues configValues = configClient.getStoredRevision(sessionManager.getTmpDomain());
            ResourceLookup lookup = ResourceLookupFactory.create(configValues);
            // The PIN length is read whether or not UI configuration exists, so the stored
            // configuration must be present even for the default theme.
            int pinLength = configValues.getInt("pinLength");

            if (sessionManager.hasUiConfig()) {
                int customKeyDeleteColor;
                int customKeyTextColor;
                int customKeyBgColor;
                int customKeyIconColor;

                // The dark-mode and light branches read the same set of colours from keys with and
                // without the "dark." prefix.
                if (sessionManager.isDarkModeAllowed()) {
                    backgroundColor = lookup.getColorOrDefault("dark.activation.bg");
                    statusBarColor = lookup.getColorOrDefault("dark.activation.statusbar.bg");
                    illustrationColor = lookup.getColorOrDefault("dark.activation.illustration");
                    titleColor = lookup.getColorOrDefault("dark.activation.title");
                    subTitleColor = lookup.getColorOrDefault("dark.activation.text");

                    pinBarTextColor = lookup.getColorOrDefault("dark.activity.pinbar.text");
                    pinBarBackgroundColor = lookup.getColorOrDefault("dark.activation.pinbar.bg");

                    customKeyDeleteColor = lookup.getColorOrDefault("dark.keyboard.delete");
                    customKeyTextColor = lookup.getColorOrDefault("dark.keyboard.text");
                    customKeyBgColor = lookup.getColorOrDefault("dark.keyboard.bg");
                    customKeyIconColor = lookup.getColorOrDefault("dark.keyboard.icon");

                    errorBackgroundColor = lookup.getColorOrDefault("dark.activation.error.bg");
                    errorIllustrationColor = lookup.getColorOrDefault("dark.activation.error.illustration");
                    errorStatusBarColor = lookup.getColorOrDefault("dark.activation.error.statusbar.bg");
                    errorTextColor = lookup.getColorOrDefault("dark.activation.error.text");
                    errorTitleColor = lookup.getColorOrDefault("dark.activation.error.title");

                    errorPinBarBackgroundColor = lookup.getColorOrDefault("dark.activation.error.pinbar.bg");
                }
                else {
                    backgroundColor = lookup.getColorOrDefault("activation.bg");
                    statusBarColor = lookup.getColorOrDefault("activation.statusbar.bg");
                    illustrationColor = lookup.getColorOrDefault("activation.illustration");
                    titleColor = lookup.getColorOrDefault("activation.title");
                    subTitleColor = lookup.getColorOrDefault("activation.text");

                    pinBarTextColor = lookup.getColorOrDefault("activity.pinbar.text");
                    pinBarBackgroundColor = lookup.getColorOrDefault("activation.pinbar.bg");

                    customKeyDeleteColor = lookup.getColorOrDefault("keyboard.delete");
                    customKeyTextColor = lookup.getColorOrDefault("keyboard.text");
                    customKeyBgColor = lookup.getColorOrDefault("keyboard.bg");
                    customKeyIconColor = lookup.getColorOrDefault("keyboard.icon");

                    errorBackgroundColor = lookup.getColorOrDefault("activation.error.bg");
                    errorIllustrationColor = lookup.getColorOrDefault("activation.error.illustration");
                    errorStatusBarColor = lookup.getColorOrDefault("activation.error.statusbar.bg");
                    errorTextColor = lookup.getColorOrDefault("activation.error.text");
                    errorTitleColor = lookup.getColorOrDefault("activation.error.title");

                    errorPinBarBackgroundColor = lookup.getColorOrDefault("activation.error.pinbar.bg");
                }

                txtProgressText.setTextColor(pinBarTextColor);

                // customKeyboard comes from BaseCustomKeyboardActivity. It is recoloured only when
                // UI configuration exists.
                customKeyboard.setDeleteTintColor(customKeyDeleteColor);
                customKeyboard.setNumberTintColor(customKeyTextColor);
                customKeyboard.setRootBackgroundColor(customKeyBgColor);
                customKeyboard.setOwnKeyColor(customKeyIconColor);

                // MULTIPLY combines the spinner drawable's colours with the pin-bar text colour
                // rather than replacing them.
                progressBar.getIndeterminateDrawable().setColorFilter(pinBarTextColor, PorterDuff.Mode.MULTIPLY);
            }
            else {
                // A background of 0 is the marker that makes openSettings2 and applyErrorTheme
                // use a drawable resource instead of a flat colour.
                backgroundColor = 0;
                // In the default theme the title and subtitle share one foreground colour.
                // statusBarColor and illustrationColor are not assigned in this branch.
                subTitleColor = titleColor = ContextCompat.getColor(context, R.color.activation_foreground);

                // In the default theme the error background is also 0, so applyErrorTheme uses its
                // drawable, while the error status bar takes a resource colour.
                errorBackgroundColor = 0;
                errorIllustrationColor = ContextCompat.getColor(context, R.color.activation_foreground);
                errorStatusBarColor = ContextCompat.getColor(context, R.color.colorPrimary_light_alternative);
                errorTextColor = errorTitleColor = ContextCompat.getColor(context, R.color.activation_foreground);

                pinBarTextColor = ContextCompat.getColor(context, R.color.activation_foreground);
                pinBarBackgroundColor = ContextCompat.getColor(context, R.color.pin_bar_background);

                errorPinBarBackgroundColor = ContextCompat.getColor(context, R.color.pin_bar_background_error);
            }

            // 217 of 255 is about 85 % opacity. For example, 0xFF112233 becomes 0xD9112233. This
            // applies in both branches, before the colour reaches any view.
            subTitleColor = ColorUtils.setAlphaComponent(subTitleColor, 217);

            openSettings2();

            // The PIN length is passed here once. Later applyConfig calls in openSettings2 and
            // applyErrorTheme set only the dot colour.
            pinInput.applyConfig(new PinInputView.PinInputConfig()
                    .setDotColor(pinBarTextColor)
                    .setPinLength(pinLength)
            );

            // openSettings2 colours only the TextView each switcher currently shows. These
            // helper calls cover the switchers as a whole.
            IdportHelper.setSwitcherTextColor(switcherTitle, titleColor);
            IdportHelper.setSwitcherTextColor(switcherSubTitle, subTitleColor);
        } catch (Exception e) {
            Logger.recordException(e, true);
            showHome();
        }
    }

    @Override
    public void showMenu() {
        // The weak-PIN prompt switches to the error theme and vibrates. The network-error and
        // confirm prompts change only the text.
        switcherTitle.setText(getString(R.string.choose_pin_weak_title));
        switcherSubTitle.setText(getString(R.string.choose_pin_weak_subtitle));
        applyErrorTheme();
        IdportHelper.vibrateError(context);
    }

    @Override
    public void showNotifications() {
        switcherTitle.setText(getString(R.string.choose_pin_network_error_title));
        // Only the text changes here, so the colours stay as they were.
        switcherSubTitle.setText(getString(R.string.choose_pin_network_error_subtitle));
    }

    @Override
    public void showAbout() {
        switcherTitle.setText(getString(R.string.choose_pin_confirm_title));
        switcherSubTitle.setText(getString(R.string.choose_pin_confirm_subtitle));
    }

    @Override
    public void logout() {
        // The mismatch case mirrors showMenu: error text, error theme and an error vibration.
        switcherTitle.setText(getString(R.string.choose_pin_mismatch_title));
        switcherSubTitle.setText(getString(R.string.choose_pin_mismatch_subtitle));
        applyErrorTheme();
        IdportHelper.vibrateError(context);
    }

    @Override
    public void openSettings2() {
        // A configured colour that is exactly 0 would also take the drawable branch, because 0 is
        // the marker for the default theme.
        if (backgroundColor == 0) {
            constraintRootView.setBackgroundResource(R.drawable.bg_choose_pin);
            IdportHelper.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimary_light));
        } else {
            // With UI configuration, the status bar and background come from the configured
            // colours. Without it, a fixed resource colour and the bg_choose_pin drawable are
            // used.
            IdportHelper.setStatusBarColor(this, statusBarColor);
            constraintRootView.setBackgroundColor(backgroundColor);
        }

        imgChoosePinIllu.setColorFilter(illustrationColor);
        ((TextView) switcherTitle.getCurrentView()).setTextColor(titleColor);
        ((TextView) switcherSubTitle.getCurrentView()).setTextColor(subTitleColor);

        pinInput.applyConfig(new PinInputView.PinInputConfig()
                .setDotColor(pinBarTextColor)
        );

        // Resets the pin-bar background from the error colour back to the normal one.
        relativePinContainer.setBackgroundColor(pinBarBackgroundColor);
    }

    private void applyErrorTheme() {
        // The error status bar colour is applied in both cases, whether the background is a
        // drawable or a flat colour.
        IdportHelper.setStatusBarColor(this, errorStatusBarColor);
        if (errorBackgroundColor == 0) {
            constraintRootView.setBackgroundResource(R.drawable.bg_choose_pin_error);
        } else {
            constraintRootView.setBackgroundColor(errorBackgroundColor);
        }

        imgChoosePinIllu.setColorFilter(errorIllustrationColor);

        ((TextView) switcherTitle.getCurrentView()).setTextColor(errorTitleColor);
        ((TextView) switcherSubTitle.getCurrentView()).setTextColor(errorTextColor);

        // Error-state dots use the error text colour.
        pinInput.applyConfig(new PinInputView.PinInputConfig().setDotColor(errorTextColor));
        relativePinContainer.setBackgroundColor(errorPinBarBackgroundColor);
    }

    @Override
    public void onDataLoaded() {
        // Hides the PIN dots and shows the progress row. scrollToTop reverses this.
        linearProgress.setVisibility(View.VISIBLE);
        pinInput.setVisibility(View.GONE);
    }

    @Override
    public void showProgress() {
        inProgress = true;
        // The keyboard is disabled while the view model works, so no digits can be entered
        // mid-request.
        disableKeyboard();
    }

    @Override
    public void hideProgress() {
        inProgress = false;
        enableKeyboard();
    }

    @Override
    public void scrollToTop() {
        linearProgress.setVisibility(View.GONE);
        pinInput.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError() {
        // Removes one dot from the PIN display.
        pinInput.removeDot();
    }

    @Override
    public void showHome() {
        // Opens the activation-failed screen without finishing this one. The catch in
        // applyThemeColors also leads here.
        startActivity(ActivationFailedActivity.newIntent(context));
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void appendCharacter(char number) {
        // The digit itself is not used here. The view only adds one dot.
        pinInput.addDot();
    }


    @Override
    public void refresh() {
        // On success the home screen's first-run entry is started. This activity is not finished.
        startActivity(HomeActivity.newFirstRunIntent(context));
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void enableInput() {
        // Despite its name, this callback opens the network error screen.
        startActivity(NetworkErrorActivity.getStartIntent(context));
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void onBackPressed() {
        // While a request is in progress, back presses are swallowed, so the flow cannot be left
        // part-way.
        if (!inProgress) {
            super.onBackPressed();
        }
    }

    @Override
    public void hideMenu() {
        // Both hideMenu and resetPinInput clear every entered dot.
        pinInput.clearDots();
    }

    @Override
    public void resetPinInput() {
        pinInput.clearDots();
    }

    @Override
    public void onActivationChanged() {
        // Fired by the PIN input's complete listener registered in onCreate. The application
        // context is passed so the view model does not hold this activity.
        getViewModel().onPinSubmitted(context.getApplicationContext());
    }
}
