/*
 * Dialog for editing the device name, which is sent to UserNamePresenter when the change button is
 * tapped. The presenter answers through OnlineTransactionView callbacks whose names do not match
 * their roles here. onDataLoaded locks the form and shows progress, and scrollToTop unlocks it.
 * clearInput reports success to the host and closes the dialog. enableInput closes the dialog and
 * opens the network error screen. showMessage, dismiss2, retry and showLoading each set a
 * different error on the input layout. Colours come from the stored configuration for the
 * temporary domain, using dark or light keys. The host activity must implement
 * DeviceNameDialogListener, because clearInput casts to it.
 */
package com.zallador.idport.fragments;

import logging2.Logger;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zallador.idport.R;
import com.zallador.idport.base.ErrorNavigationBaseFragment;
import com.zallador.idport.error.NetworkErrorActivity;
import com.zallador.idport.utils.IdportHelper;
import com.google.android.material.textfield.TextInputLayout;
import com.rengwuxian.materialedittext.MaterialEditText;

import settings.ConfigClient;
import settings.ResourceLookup;
import settings.ResourceLookupFactory;

import app.events.AppPreferences;

import view.OnlineTransactionView;
import app.ui2.UserNamePresenter;

public class DeviceNameDialogFragment extends ErrorNavigationBaseFragment<OnlineTransactionView, UserNamePresenter> implements OnlineTransactionView {

    /**
     * These views are filled by DeviceNameDialogFragment_ViewBinding during ButterKnife.bind in
     * onCreateView, and are nulled again on unbind.
     */
    @BindView(R.id.btnChangeDeviceName) Button btnChangeDeviceName;
    @BindView(R.id.progressBar) ProgressBar progressBar;
    @BindView(R.id.txt_progress) TextView txtProgress;
    @BindView(R.id.btn_back) Button btnBack;
    @BindView(R.id.editDeviceName)
    MaterialEditText editDeviceName;
    @BindView(R.id.til_device_name) TextInputLayout tilDeviceName;

    /**
     * The host activity is told through this interface after the presenter confirms that the new
     * name was saved.
     */
    public interface DeviceNameDialogListener {
        void onDeviceNameChanged();
    }

    public static DeviceNameDialogFragment newInstance() {
        return new DeviceNameDialogFragment();
    }

    @OnClick(R.id.btnChangeDeviceName)
    void onBtnChangeDeviceNameClicked(){
        // Sends the raw text without checking it here. Length and validity problems come back
        // through retry and showLoading.
        getViewModel().updateName(getContext().getApplicationContext(), editDeviceName.getText().toString());
    }
    @OnClick(R.id.btn_back)
    void onBtnBackClicked() {
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing listener is only logged here; the failure shows up later, when clearInput
        // casts the activity.
        if (!(getActivity() instanceof DeviceNameDialogListener)) {
            Logger.logDebug("DNDF","Activity has to implement IDeviceNameDialogListener interface!");
        }
        View view = inflater.inflate(R.layout.dialog_device_name, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Must run after bind, because applyTheme writes to the bound views.
        applyTheme();
        return view;
    }

    /**
     * Any exception while reading the configuration or styling the views is recorded and closes
     * the dialog, so the dialog never shows half-themed.
     */
    private void applyTheme(){
        try {
            Context context = getContext();
            AppPreferences preferences = AppPreferences.getInstance(context);
            ConfigClient configClient = new ConfigClient(getContext());
            // Colors come from the stored configuration of the current domain
            ResourceLookup resourceLookup = ResourceLookupFactory.create(configClient.getStoredRevision(preferences.getTmpDomain()));
            int accentColor;
            int buttonPositive;
            int buttonNegative;

            // The same three colours are read under a "dark." prefix when dark mode is allowed,
            // and under plain keys otherwise.
            if (preferences.isDarkModeAllowed()) {
                accentColor = resourceLookup.getColorOrDefault("dark.dialog.accent");
                buttonPositive = resourceLookup.getColorOrDefault("dark.dialog.button.positive");
                buttonNegative = resourceLookup.getColorOrDefault("dark.dialog.button.negative");
            } else {
                accentColor = resourceLookup.getColorOrDefault("dialog.accent");
                buttonPositive = resourceLookup.getColorOrDefault("dialog.button.positive");
                buttonNegative = resourceLookup.getColorOrDefault("dialog.button.negative");
            }

            // The MULTIPLY filter tints the indeterminate spinner with the accent colour.
            progressBar.getIndeterminateDrawable().setColorFilter(accentColor, PorterDuff.Mode.MULTIPLY);
            btnChangeDeviceName.setTextColor(buttonPositive);
            btnBack.setTextColor(buttonNegative);

            // The 64-character cap matches the upper bound passed to the length error in retry.
            editDeviceName.setMaxCharacters(64);
            editDeviceName.setText(preferences.getDeviceName());
            // Puts the cursor after the prefilled name. For example, the name "Phone" gives
            // selection 5.
            editDeviceName.setSelection(editDeviceName.getText().length());
            editDeviceName.setUnderlineColor(accentColor);
            editDeviceName.setPrimaryColor(accentColor);
            editDeviceName.setTextColor(accentColor);
            editDeviceName.requestFocus();
            IdportHelper.setHintColor(tilDeviceName, accentColor);
        } catch (Exception e) {
            Logger.recordException(e, true);
            dismiss();
        }
    }

    /**
     * Success path: notifies the host, then dismisses.
     */
    @Override
    public void clearInput() {
        ((DeviceNameDialogListener) getActivity()).onDeviceNameChanged();
        dismiss();
    }

    /**
     * Network failure: closes the dialog first, then opens the network error screen with a
     * slide-in animation.
     */
    @Override
    public void enableInput() {
        hideLoading();
        startActivity(NetworkErrorActivity.getStartIntent(getContext()));
        getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    /**
     * Server rejection: vibrates and puts the server's message into a formatted error.
     */
    @Override
    public void showMessage(String message) {
        IdportHelper.vibrateError(getContext().getApplicationContext());
        tilDeviceName.setError(getString(R.string.device_name_server_error, message));
    }

    /**
     * Shows a generic save error, without vibrating.
     */
    @Override
    public void dismiss2() {
        tilDeviceName.setError(getString(R.string.device_name_save_error));
    }

    public void hideLoading() {
        dismiss();
    }

    /**
     * Locks the form while the request runs. setCancelable(false) stops back presses and outside
     * taps from closing the dialog. scrollToTop undoes each step.
     */
    @Override
    public void onDataLoaded() {
        txtProgress.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        editDeviceName.setEnabled(false);
        btnBack.setClickable(false);
        btnChangeDeviceName.setClickable(false);
        setCancelable(false);
    }

    /**
     * Length error, with 3 and 64 filled into the message as the minimum and maximum lengths.
     */
    @Override
    public void retry() {
        IdportHelper.vibrateError(getContext().getApplicationContext());
        tilDeviceName.setError(getString(R.string.device_name_length_error, 3, 64));
    }

    @Override
    public void showLoading() {
        tilDeviceName.setError(getString(R.string.device_name_invalid));
    }

    @Override
    public void scrollToTop() {
        txtProgress.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        editDeviceName.setEnabled(true);
        btnBack.setClickable(true);
        btnChangeDeviceName.setClickable(true);
        setCancelable(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so the dialog and its window exist when the next line forces
        // the soft keyboard to stay visible.
        super.onActivityCreated(savedInstanceState);
        //noinspection ConstantConditions
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
