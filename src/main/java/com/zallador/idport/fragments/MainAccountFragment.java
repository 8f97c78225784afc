/*
 * Shows the account and settings screen, themes it from stored domain configuration and local
 * preferences, and forwards each menu action to a view model or to another activity. onCreateView
 * binds the views, loads the preferences and calls refreshAccountView, which picks light or dark
 * colors and sets the toggle switches. Those colors are kept in fields that later switch updates
 * and dialogs reuse. Menu taps pass an 800 ms double-tap guard on lastClickTime, then either start
 * an activity with a slide animation or call the view model. Results come back through the
 * view-interface and dialog-listener callbacks below, which show toasts and dialogs and set the
 * fingerprint switch to match the outcome.
 */
package com.zallador.idport.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zallador.idport.R;
import com.zallador.idport.activation.WelcomeActivity;
import com.zallador.idport.base.ErrorNavigationFragment;
import com.zallador.idport.main.AboutActivity;
import com.zallador.idport.main.changepin.ChangePinActivity;
import com.zallador.idport.main.help.HelpListActivity;
import com.zallador.idport.talsec.CheckDeviceActivity;
import com.zallador.idport.transaction.nfc.AttachNfcCardActivity;
import com.zallador.idport.utils.IdportHelper;
import com.zallador.presentation.view.device.PairedDevicesActivity;
import com.zallador.presentation.view.feedback.FeedbackActivity;

import dagger.android.support.AndroidSupportInjection;

import view.TransactionView;

import app.ui2.PairingPresenter;
import app.di.factory.PairingViewModelImpl;
import app.events.AppPreferences;
import app.dialog.ConfirmDialogFragment;
import app.dialog.DialogListener;
import app.dialog.PromptDialogFragment;
import logging2.Logger;
import settings.ConfigClient;
import settings.ConfigValues;
import settings.ResourceLookup;

import java.util.Locale;

/**
 * Implements the screen's view interface and the listeners of the fingerprint, device-name and
 * confirm dialogs, so view-model results and dialog answers all arrive at this fragment.
 */
public class MainAccountFragment extends ErrorNavigationFragment<TransactionView, PairingPresenter> implements TransactionView, 
        FingerprintDialogFragment.FingerprintDialogListener,
        DeviceNameDialogFragment.DeviceNameDialogListener,
        DialogInterface.OnCancelListener,
        DialogListener {

    /**
     * Created in onCreateView from the injected factory; onConfirmed and onDeclined call it
     * directly while the other handlers go through getViewModel().
     */
    private PairingViewModelImpl viewModel;
    /**
     * Set in onCreateView from getContext(), so every handler that uses it depends on the view
     * having been created first.
     */
    private Context context;

    /**
     * Created in onDataLoaded and dismissed in scrollToTop; it stays null until the first
     * onDataLoaded call.
     */
    private MaterialDialog progressDialog;
    /**
     * Preference store read for the nickname, device name, dark-mode flag and the three switch
     * states.
     */
    private AppPreferences appSettings;

    @BindView(R.id.cardview)
    CardView cardView;

    @BindView(R.id.view_account)
    View viewAccount;
    @BindView(R.id.txt_subtitle)
    TextView txtSubtitle;
    @BindView(R.id.txt_acronym)
    TextView txtAcronym;
    @BindView(R.id.img_account_logo)
    ImageView imgAccountLogo;
    @BindView(R.id.txt_account_name)
    TextView txtAccountName;
    @BindView(R.id.txt_device_name)
    TextView txtDeviceName;

    @BindView(R.id.img_icon_change_pin)
    ImageView imgIconChangePin;
    @BindView(R.id.txt_menu_change_pin)
    TextView txtMenuChangePin;

    @BindView(R.id.view_divider1)
    View viewDivider1;
    @BindView(R.id.view_fingerprint)
    View viewFingerprints;
    @BindView(R.id.switch_fingerprint)
    SwitchCompat switchFingerprint;

    @BindView(R.id.view_divider2)
    View viewDivider2;
    @BindView(R.id.view_haptic_response)
    View viewHapticResponse;
    @BindView(R.id.switch_haptic_response)
    SwitchCompat switchHapticResponse;

    @BindView(R.id.view_divider8)
    View viewDivider8;
    @BindView(R.id.view_nfc_auth)
    View viewNfcAuth;
    @BindView(R.id.switch_nfc)
    SwitchCompat switchNfc;
    @BindView(R.id.txt_nfc_title)
    TextView txtNfcTitle;
    @BindView(R.id.txt_nfc_subtext)
    TextView txtNfcSubtext;
    @BindView(R.id.view_divider3)
    View viewDivider3;
    @BindView(R.id.view_device_name)
    View viewDeviceName;

    @BindView(R.id.view_paired_devices)
    View viewPairedDevices;
    @BindView(R.id.view_divider4)
    View viewDivider4;
    @BindView(R.id.view_feedback)
    View viewFeedback;
    @BindView(R.id.view_help)
    View viewHelp;
    @BindView(R.id.view_divider5)
    View viewDivider5;
    @BindView(R.id.view_check_device)
    View viewCheck;
    @BindView(R.id.view_about)
    View viewAbout;
    @BindView(R.id.view_divider6)
    View viewDivider6;
    @BindView(R.id.view_deactivate)
    View viewDeactivate;
    @BindView(R.id.view_divider7)
    View viewDivider7;

    @BindView(R.id.txt_menu_title)
    TextView txtMenuTitle;
    @BindView(R.id.img_icon_deactivate)
    ImageView imgIconDeactivate;
    @BindView(R.id.img_icon_about)
    ImageView imgIconAbout;
    @BindView(R.id.img_icon_help)
    ImageView imgIconHelp;
    @BindView(R.id.img_icon_paired_devices)
    ImageView imgIconPairedDevices;
    @BindView(R.id.img_icon_feedback)
    ImageView imgIconFeedback;
    @BindView(R.id.img_icon_check)
    ImageView imgIconCheck;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.relative_change_pin)
    RelativeLayout relativeChangePin;

    @BindView(R.id.view_divider0)
    View viewDivider0;

    /**
     * These colors are written only by refreshAccountView and hold 0 until it runs;
     * applySwitchState and the dialogs read them afterwards.
     */
    private int positiveButtonColor;
    private int negativeButtonColor;
    private int accentColor;

    public static MainAccountFragment newInstance() {
        return new MainAccountFragment();
    }

    /**
     * Sets the checked state and tints thumb and track. When on, the thumb gets the accent color
     * and the track gets the accent at alpha 128, so an accent of 0xFF2196F3 gives a track of
     * 0x802196F3. When off, both use fixed literal colors. MULTIPLY mode blends each filter with
     * the drawable's own pixels instead of replacing them.
     */
    private void applySwitchState(SwitchCompat switchCompat, boolean switchState) {
        switchCompat.setChecked(switchState);
        @ColorInt int newColor = ColorUtils.setAlphaComponent(accentColor, 128);
        switchCompat.getThumbDrawable().setColorFilter(switchState ? accentColor : Color.parseColor("#ececec"), PorterDuff.Mode.MULTIPLY);
        switchCompat.getTrackDrawable().setColorFilter(switchState ? newColor : Color.parseColor("#63000000"), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Reads the name from preferences on every call, so the label reflects whatever the
     * device-name dialog last saved.
     */
    private void updateDeviceNameText() {
        txtDeviceName.setText(appSettings.getDeviceName());
    }

    /**
     * Starts the welcome screen with the stored context, so it depends on onCreateView having
     * already run.
     */
    @Override
    public void showSummary() {
        startActivity(WelcomeActivity.createDefaultIntent(context));
        getActivity().overridePendingTransition(R.anim.pull_left_in, R.anim.pull_left_out);
    }

    @Override
    public void onDataLoaded() {
        // Shows a non-cancelable, indeterminate spinner tinted with the accent color. Each call
        // assigns a new dialog to progressDialog, and scrollToTop dismisses only the dialog the
        // field currently holds.
        progressDialog = new MaterialDialog.Builder(context)
                .cancelable(false)
                .progress(true, 0)
                .widgetColor(accentColor)
                .content(R.string.message_waiting)
                .show();
    }

    @Override
    public void onFingerprintSucceeded() {
        enableFingerprintSwitch();
    }

    @Override
    public void showEmpty() {
        // Passes the activity's fragment manager and the themed button colors. onConfirmed and
        // onDeclined below are this fragment's DialogListener callbacks.
        ConfirmDialogFragment.newInstance(getActivity().getSupportFragmentManager(), positiveButtonColor, negativeButtonColor);
    }

    @Override
    public void onFingerprintCancelled() {
        // Turns off the switch that onFingerprintLayoutClicked switched on before the check began,
        // so a cancelled prompt leaves it off.
        applySwitchState(switchFingerprint, false);
    }

    @Override
    public void showDetails() {
        // Same pattern as showEmpty, but with the prompt dialog and the same themed button colors.
        PromptDialogFragment.newInstance(getActivity().getSupportFragmentManager(), positiveButtonColor, negativeButtonColor);
    }

    @Override
    public void showFilter() {
        // Cancelable leave-pairing prompt. Only the positive button has an action, which goes
        // through onPositiveClicked to onDeclined; the negative button has no action attached.
        new MaterialDialog.Builder(context)
                .cancelable(true)
                .title(R.string.title_leave_pairing)
                .content(R.string.message_leave_pairing)
                .positiveText(R.string.action_leave_pairing)
                .negativeText(R.string.action_stay_paired)
                .positiveColor(positiveButtonColor)
                .negativeColor(negativeButtonColor)
                .onPositive((materialDialog, dialogAction) -> onPositiveClicked(materialDialog, dialogAction))
                .show();
    }

    @Override
    public void enableInput() {
        Toast.makeText(context, R.string.message_unpair_success, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showPaging() {
        // Gives the same fingerprint-switch revert as a cancelled prompt, then shows a device-name
        // message.
        applySwitchState(switchFingerprint, false);
        Toast.makeText(context, R.string.device_name_not_set, Toast.LENGTH_LONG).show();
    }

    @Override
    public void hideDetails() {
        applySwitchState(switchFingerprint, false);
        Toast.makeText(context, R.string.device_deactivated, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void scrollToTop() {
        // Guards against a call before onDataLoaded has created the dialog, or after the spinner
        // is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showTitle(String message) {
        // Opens the device-name dialog under a fixed tag using the activity's fragment manager.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        DeviceNameDialogFragment pinDialog = DeviceNameDialogFragment.newInstance();
        pinDialog.show(fm, "fragment_device_name");
    }

    @Override
    public void showRefresh() {
        Toast.makeText(context, R.string.title_device_name, Toast.LENGTH_LONG).show();
    }

    @Override
    public void hideRefresh() {
        Toast.makeText(context, R.string.device_name_saved, Toast.LENGTH_LONG).show();
    }

    /**
     * Styles the whole screen in one pass. Because of the try block, any exception is recorded
     * through Logger and the remaining styling is skipped. That includes a null nickname or a
     * failed configuration lookup, and it leaves the later views in their layout defaults.
     */
    public void refreshAccountView() {
        try {
            String nickName = appSettings.getNickName();
            txtAccountName.setText(nickName);
            // An empty nickname leaves the acronym text untouched. Otherwise the first character
            // is upper-cased in the default locale, so the nickname "abc" shows "A".
            if (nickName.length() > 0) {
                txtAcronym.setText(nickName.substring(0, 1).toUpperCase(Locale.getDefault()));
            }
            settings.ConfigClient client = new ConfigClient(context);
            // Looks up the stored configuration revision by the preferences' getTmpDomain value.
            // Its flags decide below whether the fingerprint switch can be toggled and whether the
            // NFC section is shown.
            settings.ConfigValues storedConfig = client.getStoredRevision(appSettings.getTmpDomain());
            // This resolver comes from the view model and supplies every color below by key.
            ResourceLookup rl = getViewModel().getSigner(getContext().getApplicationContext());

            //Get domain configurable options
            @ColorInt int cNavbarText;
            @ColorInt int cActivityItem;
            @ColorInt int cActivityBg;
            @ColorInt int cSubheaderBg;
            @ColorInt int cSubheaderColor;
            @ColorInt int cListHeader;
            @ColorInt int cListSeparator;
            @ColorInt int cListLabel;
            @ColorInt int cListSubLabel;

            // Defaults apply when a key is absent: fingerprint stays configurable and the NFC
            // section is hidden.
            boolean configurableFingerprint = storedConfig.getBoolean("fingerprint", true);
            storedConfig.getBoolean("darkModeAvailable", false);
            boolean configurableNfcAuth = storedConfig.getBoolean("nfcAuth", false);

            // The dark flag only selects the same keys with a "dark." prefix. Both branches assign
            // all nine locals and the three color fields, which Java's definite-assignment rule
            // requires before their use below.
            if (appSettings.isDarkModeAllowed()) {
                cNavbarText = rl.getColorOrDefault("dark.main.navbar.text");
                cActivityItem = rl.getColorOrDefault("dark.list.accent");
                cActivityBg = rl.getColorOrDefault("dark.activity.bg");
                cSubheaderBg = rl.getColorOrDefault("dark.main.subheader.bg");
                cSubheaderColor = rl.getColorOrDefault("dark.main.subheader.color");

                cListHeader = rl.getColorOrDefault("dark.list.header");
                cListSeparator = rl.getColorOrDefault("dark.list.separator");
                cListLabel = rl.getColorOrDefault("dark.list.label");
                cListSubLabel = rl.getColorOrDefault("dark.list.sublabel");

                // The accent uses the same key as the list accent. It is stored in a field so
                // applySwitchState and the progress dialog can reuse it after this method returns.
                accentColor = rl.getColorOrDefault("dark.list.accent");
                positiveButtonColor = rl.getColorOrDefault("dark.dialog.button.positive");
                negativeButtonColor = rl.getColorOrDefault("dark.dialog.button.negative");
            } else {
                cNavbarText = rl.getColorOrDefault("main.navbar.text");
                cActivityItem = rl.getColorOrDefault("list.accent");
                cActivityBg = rl.getColorOrDefault("activity.bg");
                cSubheaderBg = rl.getColorOrDefault("main.subheader.bg");
                cSubheaderColor = rl.getColorOrDefault("main.subheader.color");

                cListHeader = rl.getColorOrDefault("list.header");
                cListSeparator = rl.getColorOrDefault("list.separator");
                cListLabel = rl.getColorOrDefault("list.label");
                cListSubLabel = rl.getColorOrDefault("list.sublabel");

                accentColor = rl.getColorOrDefault("list.accent");
                positiveButtonColor = rl.getColorOrDefault("dialog.button.positive");
                negativeButtonColor = rl.getColorOrDefault("dialog.button.negative");
            }

            cardView.setCardBackgroundColor(cActivityBg);
            viewAccount.setBackgroundColor(cSubheaderBg);
            txtSubtitle.setTextColor(cListHeader);
            txtAcronym.setTextColor(cNavbarText);
            txtAccountName.setTextColor(cSubheaderColor);
            txtDeviceName.setTextColor(cListSubLabel);
            imgIconChangePin.setColorFilter(cActivityItem);
            txtMenuChangePin.setTextColor(cListLabel);
            relativeChangePin.setBackground(IdportHelper.createPressedDrawable(cActivityItem));

            boolean appSettingsFingerprintAllowed = appSettings.isFingerprintAllowed();
            boolean appSettingsHapticResponseAllowed = appSettings.isHapticResponseAllowed();
            boolean appSettingsNfcAuthAllowed = appSettings.isNfcAuthAllowed();

            // These calls come after accentColor is set above, so the switches are tinted with the
            // current theme and not the zero default.
            applySwitchState(switchFingerprint, appSettingsFingerprintAllowed);
            applySwitchState(switchHapticResponse, appSettingsHapticResponseAllowed);
            applySwitchState(switchNfc, appSettingsNfcAuthAllowed);
            // Only the enabled flag follows the configuration; the checked state still comes from
            // preferences. onFingerprintLayoutClicked reads isEnabled to refuse toggling.
            switchFingerprint.setEnabled(configurableFingerprint);

            // Nothing in this class sets the NFC views back to visible, so once hidden the section
            // stays hidden for this view.
            if (!configurableNfcAuth) {
                hideNfcSection();
            }

            // Each row gets its own pressed-state drawable built from the accent color.
            viewAbout.setBackground(IdportHelper.createPressedDrawable(accentColor));
            viewCheck.setBackground(IdportHelper.createPressedDrawable(accentColor));
            viewDeactivate.setBackground(IdportHelper.createPressedDrawable(accentColor));
            viewDeviceName.setBackground(IdportHelper.createPressedDrawable(accentColor));
            viewFingerprints.setBackground(IdportHelper.createPressedDrawable(accentColor));
            viewPairedDevices.setBackground(IdportHelper.createPressedDrawable(accentColor));
            viewFeedback.setBackground(IdportHelper.createPressedDrawable(accentColor));
            viewHapticResponse.setBackground(IdportHelper.createPressedDrawable(accentColor));
            viewNfcAuth.setBackground(IdportHelper.createPressedDrawable(accentColor));
            viewHelp.setBackground(IdportHelper.createPressedDrawable(accentColor));

            txtMenuTitle.setTextColor(cListHeader);

            imgIconDeactivate.setColorFilter(cActivityItem);
            imgIconAbout.setColorFilter(cActivityItem);
            imgIconHelp.setColorFilter(cActivityItem);
            imgIconPairedDevices.setColorFilter(cActivityItem);
            imgIconFeedback.setColorFilter(cActivityItem);
            imgIconCheck.setColorFilter(cActivityItem);

            // All nine dividers share the separator color.
            viewDivider0.setBackgroundColor(cListSeparator);
            viewDivider1.setBackgroundColor(cListSeparator);
            viewDivider2.setBackgroundColor(cListSeparator);
            viewDivider3.setBackgroundColor(cListSeparator);
            viewDivider4.setBackgroundColor(cListSeparator);
            viewDivider5.setBackgroundColor(cListSeparator);
            viewDivider6.setBackgroundColor(cListSeparator);
            viewDivider7.setBackgroundColor(cListSeparator);
            viewDivider8.setBackgroundColor(cListSeparator);

        } catch (Exception e) {
            Logger.recordException(e, false);
        }
    }

    @Override
    public void showFingerprintDialog() {
        // Shows the fingerprint dialog with the activity's fragment manager under a fixed tag.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FingerprintDialogFragment pinDialog = FingerprintDialogFragment.newInstance();
        pinDialog.show(fm, "fragment_pin_fp");
    }

    /**
     * Sets the switch on with the theme tint and confirms with a toast; onFingerprintSucceeded
     * routes here.
     */
    public void enableFingerprintSwitch() {
        applySwitchState(switchFingerprint, true);
        Toast.makeText(context, R.string.device_activated, Toast.LENGTH_LONG).show();
    }

    /**
     * Reloads the device name from preferences before showing the toast, so the label matches the
     * saved value.
     */
    @Override
    public void onDeviceNameChanged() {
        updateDeviceNameText();
        Toast.makeText(context, R.string.description_device_name, Toast.LENGTH_LONG).show();
    }

    /**
     * Hides the row together with its switch and both texts.
     */
    public void hideNfcSection() {
        viewNfcAuth.setVisibility(View.GONE);
        switchNfc.setVisibility(View.GONE);
        txtNfcTitle.setVisibility(View.GONE);
        txtNfcSubtext.setVisibility(View.GONE);
    }

    /**
     * Adapts the MaterialDialog positive-button callback signature to onDeclined.
     */
    private void onPositiveClicked(MaterialDialog dialog, DialogAction which) {
        onDeclined();
    }

    @OnClick(R.id.viewAbout)
    void onAboutClicked() {
        // Double-tap guard shared by every menu handler. elapsedRealtime counts milliseconds, so
        // with lastClickTime at 10,000, a tap at 10,500 gives 500 < 800 and is dropped. A tap at
        // 10,900 passes and becomes the new lastClickTime. Because the field is shared, a tap on
        // one row also blocks every other row for 800 ms.
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 800) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        startActivity(AboutActivity.newIntent(context));
        getActivity().overridePendingTransition(R.anim.pull_left_in, R.anim.pull_left_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // NFC is turned on only after a RESULT_OK return for request code 632, the code
        // onNfcClicked starts with. A cancel or any other result leaves both the switch and the
        // preference unchanged.
        if (requestCode == 632 && resultCode == Activity.RESULT_OK) {
            // The switch is flipped first so that setNfcAuthAllowed receives the new checked state.
            applySwitchState(switchNfc, !switchNfc.isChecked());
            getViewModel().setNfcAuthAllowed(context.getApplicationContext(), switchNfc.isChecked());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Injection runs on attach, before onCreateView, which uses the injected viewModelFactory.
        AndroidSupportInjection.inject(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Any cancelled dialog that reports to this listener turns the fingerprint switch back
        // off.
        applySwitchState(switchFingerprint, false);
    }

    @OnClick(R.id.relativeChangePin)
    void onChangePinClicked() {
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 800) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        openChangePin();
    }

    @OnClick(R.id.viewCheck)
    void onCheckStateClicked() {
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 800) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        startActivity(CheckDeviceActivity.Companion.createIntent(context));
        getActivity().overridePendingTransition(R.anim.pull_left_in, R.anim.pull_left_out);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view model is scoped to this fragment and built with the factory injected in
        // onAttach.
        viewModel = new ViewModelProvider(this, viewModelFactory).get(PairingViewModelImpl.class);
        View view = inflater.inflate(R.layout.fragment_main_account, container, false);
        // Views must be bound before refreshAccountView and updateDeviceNameText touch them.
        unbinder = ButterKnife.bind(this, view);

        context = getContext();
        // Order matters: context and appSettings are set before refreshAccountView and
        // updateDeviceNameText, which both read them.
        appSettings = AppPreferences.getInstance(context);
        refreshAccountView();
        updateDeviceNameText();
        return view;
    }

    @OnClick(R.id.viewDeactivate)
    void onDeactivateClicked() {
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 800) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // Deactivation is left to the view model with the application context; this handler
        // changes no view itself.
        getViewModel().removeFingerprint(context.getApplicationContext());
    }

    @OnClick(R.id.viewDeviceName)
    void onDeviceNameClicked() {
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 800) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        getViewModel().showDeviceName(context.getApplicationContext());
    }

    @OnClick(R.id.viewFeedback)
    void onFeedbackClicked() {
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 800) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        startActivity(new Intent(context, FeedbackActivity.class));
        requireActivity().overridePendingTransition(R.anim.pull_left_in, R.anim.pull_left_out);
    }

    @OnClick(R.id.viewFingerprints)
    void onFingerprintLayoutClicked() {
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 800) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // A disabled switch means the stored configuration's fingerprint flag was false. The tap
        // then only forces the switch unchecked and shows the not-supported toast.
        if (!switchFingerprint.isEnabled()) {
            switchFingerprint.setChecked(false);
            Toast.makeText(context, R.string.warning_fingerprint_not_supported, Toast.LENGTH_LONG).show();
            return;
        }
        // The switch flips before the view model answers. Turning on starts an availability check,
        // and the failure and cancel callbacks above set the switch back to off. Turning off
        // removes the registration.
        boolean newState = !switchFingerprint.isChecked();
        applySwitchState(switchFingerprint, newState);
        if (newState) {
            getViewModel().checkFingerprintAvailability(context.getApplicationContext());
        } else {
            getViewModel().removeFingerprintRegistration(context.getApplicationContext());
        }
    }

    @OnClick(R.id.viewHapticResponse)
    void onHapticResponseLayoutClicked() {
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 800) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // Both values are read before the switch flips, so the saved preference and the new switch
        // state match. An unchecked switch saves true, and the switch then becomes checked.
        getViewModel().setHapticResponseAllowed(context.getApplicationContext(), !switchHapticResponse.isChecked());
        applySwitchState(switchHapticResponse, !switchHapticResponse.isChecked());
    }

    @OnClick(R.id.viewHelp)
    void onHelpClicked() {
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 800) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        startActivity(HelpListActivity.getStartIntent(context));
        getActivity().overridePendingTransition(R.anim.pull_left_in, R.anim.pull_left_out);
    }

    @OnClick(R.id.viewNfcAuth)
    void onNfcClicked() {
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 800) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // Turning NFC on first goes through AttachNfcCardActivity with request code 632 and
        // finishes in onActivityResult. Turning it off happens at once in the else branch.
        if (!switchNfc.isChecked()) {
            startActivityForResult(AttachNfcCardActivity.Companion.createActivationIntent(context.getApplicationContext()), 632);
            getActivity().overridePendingTransition(R.anim.pull_left_in, R.anim.pull_left_out);
        } else {
            // The switch is still checked here, so this saves false, clears the stored chip id,
            // and then unchecks the switch.
            getViewModel().setNfcAuthAllowed(context.getApplicationContext(), !switchNfc.isChecked());
            appSettings.setNfcChipId(null);
            applySwitchState(switchNfc, !switchNfc.isChecked());
        }
    }

    @OnClick(R.id.viewPairedDevices)
    void onPairedDevicesClicked() {
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 800) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        startActivity(new Intent(context, PairedDevicesActivity.class));
        getActivity().overridePendingTransition(R.anim.pull_left_in, R.anim.pull_left_out);
    }

    @Override
    public void onFingerprintSetupFailed() {
        applySwitchState(switchFingerprint, false);
        Toast.makeText(context, R.string.please_login, Toast.LENGTH_SHORT).show();
    }

    /**
     * Launches the change-PIN screen with the slide animation; it applies no double-tap guard of
     * its own, unlike onChangePinClicked.
     */
    public void openChangePin() {
        startActivity(ChangePinActivity.createIntent(context));
        getActivity().overridePendingTransition(R.anim.pull_left_in, R.anim.pull_left_out);
    }

    @Override
    public void onConfirmed() {
        // Confirm and decline both first clear all paired devices and the external id through the
        // fragment's viewModel. Confirming then removes the local account, while declining cancels
        // the pairing.
        viewModel.removeAllDevices();
        viewModel.removeExternalId();
        getViewModel().removeLocalAccount(context.getApplicationContext());
    }

    @Override
    public void onDeclined() {
        // Reached from the dialog listener and from the positive button of the leave-pairing
        // dialog in showFilter.
        viewModel.removeAllDevices();
        viewModel.removeExternalId();
        getViewModel().cancelPairing(context.getApplicationContext());
    }
}
