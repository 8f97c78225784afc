/*
 * Screen where the user types a username and submits it to an EmailFlowPresenter, then reacts to
 * the presenter's RegistrationView callbacks by restyling itself or opening another activity.
 * onCreate binds the views and loads a color set, either from a stored configuration when
 * AppPreferences reports a UI config or from app resources, and starts with the continue button
 * disabled. A text watcher clears any error and toggles the button on each edit, and a tap submits
 * the field's text. The presenter then answers through callbacks such as onDataLoaded (progress
 * dialog), scrollToTop (dismisses it), hideAccept (error styling) or ones that start the next
 * screen with a slide animation. Every theme method reads the color fields, so loadThemeColors
 * must fill them before any of those methods runs.
 */
package com.zallador.idport.activation;

import logging2.Logger;

import app.activation.EmailFlowPresenter;

import app.ui.view.RegistrationView;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zallador.idport.R;
import com.zallador.idport.base.ServerCallActivity;
import com.zallador.idport.error.NetworkErrorActivity;
import com.zallador.idport.error.RootedDeviceActivity;
import com.zallador.idport.error.RootedDeviceWarningActivity;
import com.zallador.idport.error.UnknownSpocDomainActivity;
import com.zallador.idport.utils.IdportHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.rengwuxian.materialedittext.MaterialEditText;

import app.events.AppPreferences;

import settings.ConfigClient;
import settings.ConfigValues;
import settings.ResourceLookup;
import settings.ResourceLookupFactory;

public final class EnterUsernameActivity extends ServerCallActivity<RegistrationView, EmailFlowPresenter>
        implements RegistrationView {

    @BindView(R.id.coordinator_root_view)
    CoordinatorLayout coordinatorRootView;
    @BindView(R.id.editUsername)
    MaterialEditText editUsername;
    @BindView(R.id.til_username)
    TextInputLayout tilUsername;
    @BindView(R.id.fabContinue)
    FloatingActionButton fabContinue;

    /**
     * Filled once by loadThemeColors during onCreate; fields the chosen branch does not set stay
     * 0.
     */
    int backgroundColor;
    int navBarColor;
    int statusBarColor;

    int inputAccentColor;

    int fabBackgroundColor;
    int fabDisabledTintColor;
    int fabIconColor;
    int fabIconDisabledColor;

    int errorBackgroundColor;

    int errorInputAccentColor;
    int errorStatusBarColor;
    int errorNavBarColor;

    int errorFabBackgroundColor;
    int errorFabIconColor;

    AppPreferences themeConfig;
    /**
     * 0 means no configured accent, and onDataLoaded then keeps the dialog builder's default
     * widget color.
     */
    int dialogAccentColor = 0;
    /**
     * Last dialog shown by onDataLoaded, kept so that scrollToTop can dismiss it.
     */
    private MaterialDialog progressDialog;


    @Override
    public void onDataLoaded() {
        // Dismisses any earlier progress dialog first, so repeated calls do not stack dialogs.
        scrollToTop();
        // Indeterminate (progress(true, 0)) and not cancelable, so the user cannot back out of the
        // dialog while the request runs.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .cancelable(false)
                .progress(true, 0)
                .content(R.string.activation_email_progress);

        if (dialogAccentColor != 0) {
            builder.widgetColor(dialogAccentColor);
        }

        progressDialog = builder.show();
    }

    @Override
    public void showTitle(String thirdPartyLogo) {
        startActivity(EnterActivationCodeActivity.createIntentWithUsername(context, thirdPartyLogo));
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    public void showDetail(String desc, String warning) {
        // This callback and the other navigation callbacks below only open another screen with the
        // slide animation; none of them finishes this activity, so it stays on the back stack.
        startActivity(RootedDeviceWarningActivity.createFlowFourIntent(context, warning, desc));
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    public void showCountdown() {
        // Disables the button and paints it with the reduced-alpha colors computed at the end of
        // loadThemeColors; called at start-up and whenever the field becomes empty.
        fabContinue.setEnabled(false);
        fabContinue.getDrawable().setColorFilter(fabIconDisabledColor, PorterDuff.Mode.SRC_IN);
        fabContinue.setBackgroundTintList(ColorStateList.valueOf(fabDisabledTintColor));
    }

    @Override
    public void enableInput() {
        startActivity(NetworkErrorActivity.getStartIntent(context));
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    public void showWarning(String description) {
        startActivity(RootedDeviceWarningActivity.createFlowTwoIntent(context, description));
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    public void clearWarning() {
        startActivity(RootedDeviceActivity.getStartIntent(context));
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    public void showHint(String description) {
        startActivity(RootedDeviceWarningActivity.createFlowOneIntent(context, description));
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    public void scrollToTop() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showWelcome() {
        startActivity(ActivationFailedActivity.newIntent(context));
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * Base intent for the three flow factories, which differ only in the act_flow extra, plus
     * act_pin for flow 3.
     */
    private static Intent createIntent(final Context context) {
        return new Intent(context, EnterUsernameActivity.class);
    }

    public static Intent createFlowOneIntent(final Context context) {
        final Intent intent = createIntent(context);
        intent.putExtra("act_flow", 1);
        return intent;
    }

    public static Intent createFlowTwoIntent(final Context context) {
        final Intent intent = createIntent(context);
        intent.putExtra("act_flow", 2);
        return intent;
    }


    /**
     * Flow 3 also carries a pin; LoadingActivationPinActivity.showLink builds this intent from the
     * value its presenter returns.
     */
    public static Intent createFlowThreeIntent(final Context context, final String pinCode) {
        final Intent intent = createIntent(context);
        intent.putExtra("act_flow", 3);
        intent.putExtra("act_pin", pinCode);
        return intent;
    }

    @OnClick(R.id.fabContinue)
    void activateWithIdCode() {


        // lastClickTime is inherited. A tap within 800 ms of the last accepted one is dropped:
        // with an accepted tap at 10,000 ms, a tap at 10,500 ms gives 500 < 800 and returns.
        if (SystemClock.elapsedRealtime() - lastClickTime < 800L) {
            //action is too close in time, reject or debounce
            return;
        }
        // Only accepted taps update the time, so a burst of rapid taps cannot keep pushing the
        // window forward.
        lastClickTime = SystemClock.elapsedRealtime();


        // The keyboard is hidden before submitting, and the presenter receives the application
        // context rather than this activity.
        IdportHelper.hideKeyboard(this);
        getViewModel().submitEmail(context.getApplicationContext(), editUsername.getText().toString());
    }

    @Override
    public void showPair(String desc, String warning) {
        startActivity(RootedDeviceWarningActivity.createFlowThreeIntent(context, warning, desc));
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    public void showCredentials(String username, String code) {
        // spocConfId is passed as null, so the loading screen gets only the username and the code.
        startActivity(LoadingUsernameActivationPinActivity.createIntent(context, username, code, null));
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    public void showAccept() {
        startActivity(UnknownSpocDomainActivity.getStartIntent(context));
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_enter_username);

        // Must run before anything below touches the @BindView fields, which stay null until they
        // are bound.
        ButterKnife.bind(this);

        setupActionBar(1, "");

        themeConfig = AppPreferences.getInstance(this);

        // On each edit the error is cleared and the default theme reapplied, and then the button
        // follows the text length. The default themes never touch the button, so this second step
        // is what undoes the disabled error colors on the button.
        editUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                clearErrorAndApplyTheme();
                if (s.length() > 0) {
                    enableContinueButton();
                } else {
                    showCountdown();
                }
            }
        });


        tilUsername.setHint(getString(R.string.activation_email_hint));

        // Colors must be loaded before showCountdown, which reads the disabled tints computed in
        // loadThemeColors.
        loadThemeColors();

        showCountdown();

        // The presenter is attached last, once the views and colors are ready for its callbacks.
        setModelView(this);
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Reverse of showCountdown, using the full-opacity colors.
     */
    public void enableContinueButton() {
        // Enable the colored button icon and button background
        fabContinue.setEnabled(true);
        fabContinue.getDrawable().setColorFilter(fabIconColor, PorterDuff.Mode.SRC_IN);
        fabContinue.setBackgroundTintList(ColorStateList.valueOf(fabBackgroundColor));
    }

    @Override
    public void hideAccept() {
        // Sets the error text, then picks the error theme by the same hasUiConfig test that
        // clearErrorAndApplyTheme uses for the default theme.
        tilUsername.setError(getString(R.string.activation_email_error_not_exist));
        if (!themeConfig.hasUiConfig()) {
            applyErrorLightTheme();
        } else {
            applyErrorDarkTheme();
        }
    }

    public void clearErrorAndApplyTheme() {
        tilUsername.setError(null);
        if (themeConfig.hasUiConfig()) {
            applyDefaultDarkTheme();
        } else {
            applyDefaultLightTheme();
        }
    }

    /**
     * Theme used with a UI config: a solid configured background, with navBarColor for the home
     * icon.
     */
    private void applyDefaultDarkTheme() {
        coordinatorRootView.setBackgroundColor(backgroundColor);
        IdportHelper.setStatusBarColor(this, statusBarColor);
        IdportHelper.tintHomeIcon(this, navBarColor);
        editUsername.setUnderlineColor(inputAccentColor);
        editUsername.setPrimaryColor(inputAccentColor);
        editUsername.setTextColor(inputAccentColor);
        IdportHelper.setHintColor(tilUsername, inputAccentColor);
    }

    /**
     * Theme used without a UI config: the background comes from a drawable selector and the home
     * icon uses inputAccentColor, so backgroundColor and navBarColor, which are 0 in this case,
     * are never read.
     */
    private void applyDefaultLightTheme() {

        coordinatorRootView.setBackgroundResource(R.drawable.background_enter_username_selector);
        IdportHelper.setStatusBarColor(this, statusBarColor);
        IdportHelper.tintHomeIcon(this, inputAccentColor);
        editUsername.setUnderlineColor(inputAccentColor);
        editUsername.setPrimaryColor(inputAccentColor);
        editUsername.setTextColor(inputAccentColor);
        IdportHelper.setHintColor(tilUsername, inputAccentColor);
    }

    /**
     * Both error themes also disable the button and give it the error colors, which
     * loadThemeColors has already made translucent.
     */
    private void applyErrorLightTheme() {

        IdportHelper.setStatusBarColor(this, errorStatusBarColor);
        coordinatorRootView.setBackgroundResource(R.drawable.background_enter_username_error_selector);
        IdportHelper.tintHomeIcon(this, errorNavBarColor);
        editUsername.setUnderlineColor(errorInputAccentColor);
        editUsername.setPrimaryColor(errorInputAccentColor);
        editUsername.setTextColor(errorInputAccentColor);
        tilUsername.setErrorTextColor(ColorStateList.valueOf(errorInputAccentColor));
        IdportHelper.setHintColor(tilUsername, errorInputAccentColor);

        // Disable the button and change the button colors
        fabContinue.setEnabled(false);
        fabContinue.getDrawable().setColorFilter(errorFabIconColor, PorterDuff.Mode.SRC_IN);
        fabContinue.setBackgroundTintList(ColorStateList.valueOf(errorFabBackgroundColor));
    }

    /**
     * Same steps as the light error theme, but with the configured errorBackgroundColor in place
     * of a drawable.
     */
    private void applyErrorDarkTheme() {

        coordinatorRootView.setBackgroundColor(errorBackgroundColor);
        IdportHelper.setStatusBarColor(this, errorStatusBarColor);
        IdportHelper.tintHomeIcon(this, errorNavBarColor);
        editUsername.setUnderlineColor(errorInputAccentColor);
        editUsername.setPrimaryColor(errorInputAccentColor);
        editUsername.setTextColor(errorInputAccentColor);
        tilUsername.setErrorTextColor(ColorStateList.valueOf(errorInputAccentColor));
        IdportHelper.setHintColor(tilUsername, errorInputAccentColor);

        // Disable the button and change the button colors
        fabContinue.setEnabled(false);
        fabContinue.getDrawable().setColorFilter(errorFabIconColor, PorterDuff.Mode.SRC_IN);
        fabContinue.setBackgroundTintList(ColorStateList.valueOf(errorFabBackgroundColor));
    }


    /**
     * With a UI config, colors are read from the stored configuration revision for themeConfig's
     * tmp domain, using keys with a "dark." prefix when dark mode is allowed, and the configured
     * default theme is applied at once. Without a UI config, app color resources fill only the
     * fields that the light themes and the button read.
     */
    private void loadThemeColors() {

        if (themeConfig.hasUiConfig()) {
            try {
                final ConfigClient configClient = new ConfigClient(context);
                final ConfigValues storedRevision = configClient.getStoredRevision(themeConfig.getTmpDomain());
                final ResourceLookup resourceLookup = ResourceLookupFactory.create(storedRevision);

                if (themeConfig.isDarkModeAllowed()) {
                    backgroundColor = resourceLookup.getColorOrDefault("dark.activation.bg");
                    statusBarColor = resourceLookup.getColorOrDefault("dark.activation.statusbar.bg");
                    inputAccentColor = resourceLookup.getColorOrDefault("dark.activation.input.accent");
                    navBarColor = resourceLookup.getColorOrDefault("dark.activation.navbar");
                    fabBackgroundColor = resourceLookup.getColorOrDefault("dark.activation.fab.bg");
                    fabIconColor = resourceLookup.getColorOrDefault("dark.activation.fab.icon");

                    errorBackgroundColor = resourceLookup.getColorOrDefault("dark.activation.error.bg");
                    errorInputAccentColor = resourceLookup.getColorOrDefault("dark.activation.error.input.accent");
                    errorStatusBarColor = resourceLookup.getColorOrDefault("dark.activation.error.statusbar.bg");
                    errorNavBarColor = resourceLookup.getColorOrDefault("dark.activation.error.navbar");
                    errorFabBackgroundColor = resourceLookup.getColorOrDefault("dark.activation.error.fab.bg");
                    errorFabIconColor = resourceLookup.getColorOrDefault("dark.activation.error.fab.icon");

                    dialogAccentColor = resourceLookup.getColorOrDefault("dark.dialog.accent");
                } else {
                    backgroundColor = resourceLookup.getColorOrDefault("activation.bg");
                    statusBarColor = resourceLookup.getColorOrDefault("activation.statusbar.bg");
                    inputAccentColor = resourceLookup.getColorOrDefault("activation.input.accent");
                    navBarColor = resourceLookup.getColorOrDefault("activation.navbar");
                    fabBackgroundColor = resourceLookup.getColorOrDefault("activation.fab.bg");
                    fabIconColor = resourceLookup.getColorOrDefault("activation.fab.icon");

                    errorBackgroundColor = resourceLookup.getColorOrDefault("activation.error.bg");
                    errorInputAccentColor = resourceLookup.getColorOrDefault("activation.error.input.accent");
                    errorStatusBarColor = resourceLookup.getColorOrDefault("activation.error.statusbar.bg");
                    errorNavBarColor = resourceLookup.getColorOrDefault("activation.error.navbar");
                    errorFabBackgroundColor = resourceLookup.getColorOrDefault("activation.error.fab.bg");
                    errorFabIconColor = resourceLookup.getColorOrDefault("activation.error.fab.icon");

                    dialogAccentColor = resourceLookup.getColorOrDefault("dialog.accent");
                }

                // Only this branch applies a theme here; the light branch leaves the layout's own
                // styling until the first text change.
                applyDefaultDarkTheme();
            } catch (Exception e) {
                // Any failure while reading the stored configuration is logged and leads to
                // ActivationFailedActivity through showWelcome. The method still goes on to
                // compute the disabled colors from whatever was set before the failure.
                Logger.recordException(e, true);
                showWelcome();
            }
        } else {
            // dialogAccentColor stays 0 in this branch, so the progress dialog keeps its default
            // color.
            fabBackgroundColor = ContextCompat.getColor(context, R.color.color_accent);
            fabIconColor = ContextCompat.getColor(context, R.color.color_activation_button_icon_default);

            inputAccentColor = ContextCompat.getColor(context, R.color.color_accent);

            statusBarColor = ContextCompat.getColor(context, R.color.colorPrimary_light);
            errorStatusBarColor = ContextCompat.getColor(context, R.color.colorPrimary_light_alternative);

            errorNavBarColor = ContextCompat.getColor(context, R.color.color_accent);
            errorInputAccentColor = ContextCompat.getColor(context, R.color.color_accent);
            errorFabBackgroundColor = ContextCompat.getColor(context, R.color.color_accent);
            errorFabIconColor = ContextCompat.getColor(context, R.color.color_red);
        }

        // Initialize disabled colors for button. By default it has alpha 38%
        fabDisabledTintColor = ColorUtils.setAlphaComponent(fabBackgroundColor, 97);
        // setAlphaComponent replaces the alpha instead of scaling it (97 / 255 ≈ 0.38), so the
        // result does not depend on the color's own alpha, and a second run would not fade it
        // further. The error fab colors are overwritten in place, so both error themes show them
        // only at this alpha.
        fabIconDisabledColor = ColorUtils.setAlphaComponent(fabIconColor, 97);
        errorFabBackgroundColor = ColorUtils.setAlphaComponent(errorFabBackgroundColor, 97);
        errorFabIconColor = ColorUtils.setAlphaComponent(errorFabIconColor, 97);
    }

    @Override
    protected String getScreenName() {
        return "A1";
    }
}
