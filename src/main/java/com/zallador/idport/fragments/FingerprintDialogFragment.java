/*
 * PIN dialog used to activate fingerprint login. It uses the inherited custom keyboard and a
 * PinInputView whose dot colour and length come from the stored configuration for the temporary
 * domain. The fragment registers itself as the PIN view's complete listener, and
 * onActivationChanged passes activation to FingerprintPresenter. The presenter drives the screen
 * through ConfirmView callbacks, which add, remove or clear dots, show wrong-PIN and last-attempt
 * states on an error background, and toggle a progress panel. The result reaches the host activity
 * through FingerprintDialogListener. onCancel2 reports success and hideLoading reports
 * cancellation, and both then dismiss.
 */
package com.zallador.idport.fragments;

import logging2.Logger;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallador.idport.R;
import com.zallador.idport.base.BaseKeyboardDialogFragment;
import com.zallador.idport.error.NetworkErrorActivity;
import com.zallador.idport.utils.IdportHelper;
import com.zallador.pininput.PinInputView;

import settings.ConfigClient;
import settings.ConfigValues;
import settings.ResourceLookup;
import settings.ResourceLookupFactory;

import app.events.AppPreferences;

import view.ConfirmView;
import app.ui2.FingerprintPresenter;
import activation.callback.ActivationListener;

public class FingerprintDialogFragment extends BaseKeyboardDialogFragment<ConfirmView, FingerprintPresenter>
        implements ConfirmView, ActivationListener
{

    @BindView(R.id.pin_input) PinInputView pinInput;
    @BindView(R.id.txt_title) TextView txtTitle;
    @BindView(R.id.txt_progress_text) TextView txtProgressText;
    @BindView(R.id.linear_progress) LinearLayout linearProgress;
    @BindView(R.id.view) View view;
    @BindView(R.id.progressBar) ProgressBar progressBar;
    @BindView(R.id.constraint_fingerprint_root_view) ConstraintLayout constraintRootView;

    /**
     * Both background colours are set in applyTheme and are later swapped between the normal and
     * error states. They stay 0 if applyTheme throws first, but the dialog is then dismissed.
     */
    private int backgroundColor;
    private int errorBackgroundColor;

    /**
     * The host activity must implement this interface, because hideLoading and onCancel2 cast to
     * it.
     */
    public interface FingerprintDialogListener {
        void onFingerprintSucceeded();

        void onFingerprintCancelled();
    }

    public static FingerprintDialogFragment newInstance() {
        return new FingerprintDialogFragment();
    }

    /**
     * Shared by both wrong-PIN states: shakes the dots, empties them and vibrates.
     */
    private void clearPin() {
        pinInput.playShakeAnimation(null);
        pinInput.clearDots();
        IdportHelper.vibrateError(getContext().getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing listener is only logged. hideLoading and onCancel2 cast to it and would
        // throw.
        if (!(getActivity() instanceof FingerprintDialogListener)) {
            Logger.logDebug("DNDF","Activity has to implement IDeviceNameDialogListener interface!");
        }

        View view = inflater.inflate(R.layout.dialog_fingerprint, container, false);
        // applyTheme must come after bind, because it styles the bound views and the inherited
        // keyboard.
        unbinder = ButterKnife.bind(this, view);
        applyTheme();
        pinInput.setCompleteListener(this);

        return view;
    }

    private void applyTheme() {
        try {
            Context context = getContext();
            AppPreferences preferences = AppPreferences.getInstance(context);
            ConfigClient configClient = new ConfigClient(getContext());
            ConfigValues configValues = configClient.getStoredRevision(preferences.getTmpDomain());
            ResourceLookup resourceLookup = ResourceLookupFactory.create(configValues);
            int keyboardText;
            int keyboardButtonIcon;
            int keyboardButton;
            int pinInputDots;
            int keyboardButtonDelete;
            // The number of PIN dots comes from the configuration. For example, a pinLength of 4
            // makes the PinInputView expect four digits. A missing key ends in the catch below.
            int pinLength = configValues.getInt("pinLength");

            if (preferences.isDarkModeAllowed()) {
                pinInputDots = resourceLookup.getColorOrDefault("dark.activity.text");
                backgroundColor = resourceLookup.getColorOrDefault("dark.activity.bg");
                keyboardButtonDelete = resourceLookup.getColorOrDefault("dark.keyboard.delete");
                keyboardText = resourceLookup.getColorOrDefault("dark.keyboard.text");
                keyboardButton = resourceLookup.getColorOrDefault("dark.keyboard.bg");
                keyboardButtonIcon = resourceLookup.getColorOrDefault("dark.keyboard.icon");
                errorBackgroundColor = resourceLookup.getColorOrDefault("dark.activity.error.bg");
            } else {
                pinInputDots = resourceLookup.getColorOrDefault("activity.text");
                backgroundColor = resourceLookup.getColorOrDefault("activity.bg");
                keyboardButtonDelete = resourceLookup.getColorOrDefault("keyboard.delete");
                keyboardText = resourceLookup.getColorOrDefault("keyboard.text");
                keyboardButton = resourceLookup.getColorOrDefault("keyboard.bg");
                keyboardButtonIcon = resourceLookup.getColorOrDefault("keyboard.icon");
                errorBackgroundColor = resourceLookup.getColorOrDefault("activity.error.bg");
            }

            constraintRootView.setBackgroundColor(backgroundColor);

            txtProgressText.setTextColor(pinInputDots);

            progressBar.getIndeterminateDrawable().setColorFilter(pinInputDots, PorterDuff.Mode.MULTIPLY);

            // The bar under the dots uses a fixed app colour, not one from the configuration.
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.pin_bar_background));

            txtTitle.setTextColor(pinInputDots);

            // customKeyboard is inherited from BaseKeyboardDialogFragment and is bound by its view
            // binding.
            customKeyboard.setNumberTintColor(keyboardText);
            customKeyboard.setDeleteTintColor(keyboardButtonDelete);
            customKeyboard.setRootBackgroundColor(keyboardButton);
            customKeyboard.setOwnKeyColor(keyboardButtonIcon);

            pinInput.applyConfig(new PinInputView.PinInputConfig()
                    .setDotColor(pinInputDots)
                    .setPinLength(pinLength)
            );
        } catch (Exception e) {
            // Any failure during theming is recorded and closes the dialog.
            Logger.recordException(e, true);
            dismiss();
        }
    }

    /**
     * Forwards the dialog's cancel to the host only if it implements OnCancelListener.
     * FingerprintDialogListener is not notified on this path.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        FragmentActivity activity = getActivity();
        if (activity instanceof DialogInterface.OnCancelListener) {
            ((DialogInterface.OnCancelListener) activity).onCancel(dialog);
        }
    }

    /**
     * Each keypress adds a dot here and restores the normal background after an error.
     */
    @Override
    public void appendCharacter(char c) {
        pinInput.addDot();
        constraintRootView.setBackgroundColor(backgroundColor);
    }

    /**
     * Last-attempt warning: resets the PIN and shows the error background until the next keypress
     * restores the normal one.
     */
    @Override
    public void showConfirmDialog() {
        txtTitle.setText(R.string.fingerprint_pin_last_attempt);
        clearPin();
        constraintRootView.setBackgroundColor(errorBackgroundColor);
    }

    /**
     * Wrong PIN: same reset as the last-attempt state, but with its own title text.
     */
    @Override
    public void onConfirm() {
        txtTitle.setText(R.string.fingerprint_wrong_pin);
        clearPin();
        constraintRootView.setBackgroundColor(errorBackgroundColor);
    }

    /**
     * Only shows a toast; the dialog stays open.
     */
    @Override
    public void hideConfirmDialog() {
        Toast.makeText(getContext(), R.string.fingerprint_activation_failed, Toast.LENGTH_LONG).show();
    }

    /**
     * hideLoading runs first, so the host is told the flow was cancelled before the network error
     * screen opens.
     */
    @Override
    public void enableInput() {
        hideLoading();
        startActivity(NetworkErrorActivity.getStartIntent(getContext()));
        getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    /**
     * Removes the last dot, one per delete press.
     */
    @Override
    public void showError() {
        pinInput.removeDot();
    }

    @Override
    public void resetPinInput() {
        pinInput.clearDots();
    }

    @Override
    public void hideLoading() {
        ((FingerprintDialogListener) getActivity()).onFingerprintCancelled();
        dismiss();
    }

    /**
     * Hides the PIN row and shows the progress panel. Cancelling is blocked while the presenter
     * works. showProgress calls this, and scrollToTop and hideProgress reverse it.
     */
    @Override
    public void onDataLoaded() {
        setCancelable(false);
        linearProgress.setVisibility(View.VISIBLE);
        pinInput.setVisibility(View.GONE);
    }

    @Override
    public void showProgress() {
        onDataLoaded();
    }

    @Override
    public void hideProgress() {
        scrollToTop();
    }

    @Override
    public void scrollToTop() {
        setCancelable(true);
        linearProgress.setVisibility(View.GONE);
        pinInput.setVisibility(View.VISIBLE);
    }

    /**
     * Success path: notifies the host that fingerprint activation succeeded, then dismisses.
     */
    @Override
    public void onCancel2() {
        ((FingerprintDialogListener) getActivity()).onFingerprintSucceeded();
        dismiss();
    }

    @Override
    public void onActivationChanged() {
        getViewModel().activateFingerprint(getContext().getApplicationContext());
    }
}
