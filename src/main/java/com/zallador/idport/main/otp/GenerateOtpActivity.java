/*
 * Collects a PIN on a custom keyboard to produce an OTP, with biometric authentication as an
 * alternative. The view model reached through getViewModel drives the screen by calling the
 * BiometricView methods. Those methods add, remove or clear PIN dots, swap the PIN field for a
 * progress bar, and switch the keyboard's own key between biometric, fallback and retry modes.
 * They also either open OtpGeneratedActivity with the result or open the failure screen.
 * backLocked, set while data is being processed, blocks the back key. The dialog field holds the
 * invalidated-key dialog so onStop can dismiss it. Biometric success hands a session authenticator
 * back to the view model, and a permanently invalidated key turns fingerprint use off in
 * preferences.
 */
package com.zallador.idport.main.otp;

import logging2.Logger;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.biometric.BiometricPrompt;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zallador.idport.R;
import com.zallador.idport.base.BaseCustomKeyboardActivity;
import com.zallador.idport.utils.IdportHelper;
import com.zallador.idport.utils.SessionCache;
import com.zallador.pininput.PinInputView;

import settings.ConfigClient;
import settings.ConfigValues;
import settings.ResourceLookup;
import settings.ResourceLookupFactory;

import ui.biometric.BiometricView;

import app.biometric.BiometricMacAuthenticator;
import app.transaction.MainThreadExecutor;
import app.events.AppPreferences;
import activation.callback.ActivationListener;
import ui.biometric.BiometricPresenter;

public class GenerateOtpActivity extends BaseCustomKeyboardActivity<BiometricView, BiometricPresenter> implements BiometricView, ActivationListener
{
	@BindView(R.id.imgTimer)
	ImageView imgTimer;
	@BindView(R.id.txtText)
	TextView txtText;
	@BindView(R.id.pinInput)
	PinInputView pinInput;
	@BindView(R.id.linearProgress)
	LinearLayout linearProgress;
	@BindView(R.id.constraintRootView)
	ConstraintLayout constraintRootView;
	@BindView(R.id.progressBar)
	ProgressBar progressBar;
	@BindView(R.id.relativePinContainer)
	RelativeLayout relativePinContainer;

	/**
	 * Kept so onStop can dismiss the dialog when the screen leaves the foreground.
	 */
	private MaterialDialog dialog;
	/**
	 * keyboardIconColor is filled by applyThemeColors and later tints the biometric icon; until then
	 * it is 0.
	 */
	private int backgroundColor, keyboardIconColor;
	/**
	 * True between onDataLoaded and scrollToTop; while it is set, onBackPressed does nothing.
	 */
	private boolean backLocked;

	/**
	 * Vrátí intent pro otevření aktivity pro generování OTP
	 */
	public static Intent getStartIntent(Context context)
	{
		return new Intent(context, GenerateOtpActivity.class);
	}


	@Override
	public void onActivationChanged()
	{
		// When activation changes, the view model saves its default state using the application
		// context rather than the activity.
		getViewModel().saveDefault(context.getApplicationContext());
	}

	@Override
	protected String getScreenName()
	{
		return "F1";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_generate_otp);
		// Binds fields declared here and in BaseCustomKeyboardActivity, which owns customKeyboard.
		ButterKnife.bind(this, this);
		setupActionBar(0, "");
		// The activity acts as the completion listener, so a full PIN reaches this class.
		pinInput.setCompleteListener(this);
		setModelView(this);

		// Runs last because it colors the bound views and also asks the view model to check
		// biometric support.
		applyThemeColors();
	}

	@Override
	public void appendCharacter(char c)
	{
		// Only a dot is drawn for each key; the typed character is not stored here.
		pinInput.addDot();
	}

	@Override
	public void showGeneratedOtp(String otp)
	{
		startActivity(OtpGeneratedActivity.createIntent(context, otp));
		overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
		// Finishing after starting the result screen removes PIN entry from the back stack, so
		// back does not return to it.
		finish();
	}

	@Override
	public void showError()
	{
		// A single dot is removed, not the whole PIN.
		pinInput.removeDot();
	}

	@Override
	public void resetPinInput()
	{
		pinInput.clearDots();
	}

	@Override
	public void openFailedScreen()
	{
		// This screen is not finished here, so it remains under the failure screen.
		startActivity(OtpGeneratingFailedActivity.createIntent(context));
		overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
	}

	@Override
	public void showProgress()
	{
		linearProgress.setVisibility(View.VISIBLE);
		// Progress and the PIN field swap visibility, so only one of them is shown at a time.
		pinInput.setVisibility(View.GONE);
	}

	@Override
	public void onStop()
	{
		super.onStop();

		if (dialog != null)
			dialog.dismiss();
	}

	@Override
	public void hideProgress()
	{
		linearProgress.setVisibility(View.GONE);
		pinInput.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDataLoaded()
	{
		backLocked = true;
		// Locking also disables the keyboard, and unlocking enables it, so the two calls must stay
		// paired.
		disableKeyboard();
	}

	@Override
	public void scrollToTop()
	{
		backLocked = false;
		enableKeyboard();
	}

	@Override
	public void onBackPressed()
	{
		if (!backLocked)
		{
			super.onBackPressed();
		}
	}

	@Override
	public void showBiometricKeyboard()
	{
		// getDrawable may return null, and only a non-null icon is tinted, with the color filled
		// by applyThemeColors.
		Drawable icon = ContextCompat.getDrawable(context, R.drawable.ic_otp_biometric);

		if (icon != null)
		{
			DrawableCompat.setTint(icon, keyboardIconColor);
		}

		customKeyboard.enableOwnKey();
		customKeyboard.setOwnKeyDrawable(icon);
		// In biometric mode the own key starts the biometric prompt again.
		customKeyboard.setOwnKeyListener(this::retryBiometric);
	}

	@Override
	public void showFallbackKeyboard()
	{
		customKeyboard.enableOwnKey();
		customKeyboard.setOwnKeyDrawable(ContextCompat.getDrawable(context, R.drawable.ic_otp_pin_only));
		// In fallback mode the own key only explains by toast that biometrics are unavailable.
		customKeyboard.setOwnKeyListener(this::showErrorToast);
	}

	@Override
	public void showRetryKeyboard()
	{
		customKeyboard.enableOwnKey();
		customKeyboard.setOwnKeyDrawable(ContextCompat.getDrawable(context, R.drawable.ic_otp_retry));
		// In retry mode the own key shows a hint toast and does not start authentication.
		customKeyboard.setOwnKeyListener(this::showInfoToast);
	}

	@Override
	public void showKeyInvalidatedDialog()
	{
		GenerateOtpActivity activity = this;
		// The dialog cannot be cancelled, so the user must pick a button. Negative opens security
		// settings, neutral closes the screen and positive has no handler of its own. onAny runs
		// for every button, so the pending fingerprint mark is cleared whichever one is chosen.
		dialog = new MaterialDialog.Builder(context).title(R.string.otp_key_invalidated_title).content(R.string.otp_key_invalidated_content)
				.cancelable(false).negativeText(R.string.otp_key_invalidated_settings).onNegative((dialog, which) -> activity.openSecuritySettings(dialog, which)).neutralText(
						R.string.otp_key_invalidated_exit).onNeutral((dialog, which) -> activity.dismissAndExit(dialog, which)).positiveText(R.string.otp_key_invalidated_use_pin).onAny((dialog, which) -> activity.onDialogAnyAction(dialog, which)).show();
	}

	private void openSecuritySettings(MaterialDialog dialog, DialogAction which)
	{
		// Request code 0 is used when opening the system security settings.
		startActivityForResult(new Intent(Settings.ACTION_SECURITY_SETTINGS), 0);
	}

	private void dismissAndExit(MaterialDialog dialog, DialogAction which)
	{
		finish();
	}

	private void onDialogAnyAction(MaterialDialog dialog, DialogAction which)
	{
		getViewModel().clearPendingFingerprint();
	}

	private void showInfoToast(View view)
	{
		Toast.makeText(context, R.string.otp_biometric_retry_hint, Toast.LENGTH_LONG).show();
	}

	private void retryBiometric(View view)
	{
		authenticateWithBiometrics();
	}

	private void showErrorToast(View view)
	{
		Toast.makeText(context, R.string.otp_biometric_unavailable, Toast.LENGTH_LONG).show();
	}

	/**
	 * Picks statusbar, background, font, pin bar and keyboard colors by dark-mode flag and reads
	 * the PIN length from config. It applies them to the keyboard and views and then starts the
	 * biometric support check. Any failure is recorded and sends the user to the failure screen.
	 * In that case the biometric check is never started, because it comes after the lookups.
	 */
	private void applyThemeColors()
	{
		try
		{
			ConfigClient configClient = new ConfigClient(context);
			AppPreferences preferences = AppPreferences.getInstance(context);
			ConfigValues configValues = configClient.getStoredRevision(preferences.getTmpDomain());
			ResourceLookup resourceLookup = ResourceLookupFactory.create(configValues);

			int statusbarBackgroundColor, fontColor, pinbarColor, keyColor, keyTextColor, keyBackgroundColor, keyIconColor;
			//Nastaveni barev dle pritomnosti noci
			if (preferences.isDarkModeAllowed())
			{
				statusbarBackgroundColor = resourceLookup.getColorOrDefault("dark.activity.statusbar.bg");
				backgroundColor = resourceLookup.getColorOrDefault("dark.activity.bg");
				fontColor = resourceLookup.getColorOrDefault("dark.activity.title");
				pinbarColor = resourceLookup.getColorOrDefault("dark.activation.pinbar.bg");
				keyColor = resourceLookup.getColorOrDefault("dark.keyboard.delete");
				keyTextColor = resourceLookup.getColorOrDefault("dark.keyboard.text");
				keyBackgroundColor = resourceLookup.getColorOrDefault("dark.keyboard.bg");
				keyIconColor = resourceLookup.getColorOrDefault("dark.keyboard.icon");
				keyboardIconColor=resourceLookup.getColorOrDefault("dark.keyboard.icon");
			} else
			{
				statusbarBackgroundColor = resourceLookup.getColorOrDefault("activity.statusbar.bg");
				backgroundColor = resourceLookup.getColorOrDefault("activity.bg");
				fontColor = resourceLookup.getColorOrDefault("activity.title");
				pinbarColor = resourceLookup.getColorOrDefault("activation.pinbar.bg");
				keyColor = resourceLookup.getColorOrDefault("keyboard.delete");
				keyTextColor = resourceLookup.getColorOrDefault("keyboard.text");
				keyBackgroundColor = resourceLookup.getColorOrDefault("keyboard.bg");
				keyIconColor = resourceLookup.getColorOrDefault("keyboard.icon");
				keyboardIconColor=resourceLookup.getColorOrDefault("keyboard.icon");
			}
			// The PIN length comes from config, so the dot count follows the server value rather
			// than a constant.
			int pinLength = configValues.getInt("pinLength");

			customKeyboard.setDeleteTintColor(keyColor);
			customKeyboard.setNumberTintColor(keyTextColor);
			customKeyboard.setRootBackgroundColor(keyBackgroundColor);
			customKeyboard.setOwnKeyColor(keyboardIconColor);
			customKeyboard.setOwnKeyColor(keyIconColor);

			constraintRootView.setBackgroundColor(backgroundColor);

			IdportHelper.setStatusBarColor(this, statusbarBackgroundColor);

			txtText.setTextColor(fontColor);
			imgTimer.setColorFilter(fontColor);
			pinInput.applyConfig(new PinInputView.PinInputConfig().setDotColor(fontColor).setPinLength(pinLength));
			// The progress spinner is tinted with the font color by multiplying its indeterminate
			// drawable.
			progressBar.getIndeterminateDrawable().setColorFilter(fontColor, PorterDuff.Mode.MULTIPLY);
			getViewModel().checkBiometricSupport(context.getApplicationContext());
			relativePinContainer.setBackgroundColor(pinbarColor);
		} catch (Exception e)
		{
			Logger.recordException(e, true);
			openFailedScreen();
		}
	}

	@TargetApi(23)
	@Override
	public void authenticateWithBiometrics()
	{
		try
		{
			// A fresh authenticator is made for each attempt; its crypto object guards the prompt,
			// and the same instance is passed to the view model on success.
			final BiometricMacAuthenticator biometricAuthenticator = SessionCache.getActiveInstance(context).createSession(context);

			BiometricPrompt biometricPrompt = new BiometricPrompt(this, new MainThreadExecutor(), new BiometricPrompt.AuthenticationCallback()
			{
				@Override
				public void onAuthenticationError(int errorCode, CharSequence errString)
				{
					// Errors and rejected attempts are only logged, and the keyboard keeps its
					// current mode.
					super.onAuthenticationError(errorCode, errString);
					Logger.logWarning(TAG, "onAuthenticationError");
				}

				@Override
				public void onAuthenticationFailed()
				{
					super.onAuthenticationFailed();
					Logger.logWarning(TAG, "onAuthenticationFailed");
				}

				@Override
				public void onAuthenticationSucceeded(
						BiometricPrompt.AuthenticationResult result)
				{
					super.onAuthenticationSucceeded(result);
					Logger.logDebug(TAG, "onAuthenticationSucceeded");
					// Success saves through the view model with the authenticator whose crypto
					// object the prompt unlocked.
					getViewModel().saveWithCallback(context, biometricAuthenticator);
				}
			});

			// BiometricPrompt requires negative button text when device credentials are not
			// allowed, so build would fail without it.
			BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
					.setTitle(getString(R.string.otp_biometric_prompt_title))
					.setNegativeButtonText(getString(R.string.otp_biometric_prompt_negative))
					.build();
			biometricPrompt.authenticate(promptInfo, biometricAuthenticator.getCryptoObject());
		} catch (Exception e)
		{
			Logger.recordException(e, false);
			// Any failure switches the own key to retry mode before the cause is checked.
			showRetryKeyboard();

			// A permanently invalidated key means the stored biometric key can no longer be used.
			// The dialog is shown, a pending fingerprint is marked and fingerprint use is switched
			// off in preferences.
			if (e.getCause() instanceof KeyPermanentlyInvalidatedException)
			{
				showKeyInvalidatedDialog();
				getViewModel().markPendingFingerprint();
				AppPreferences.getInstance(context).setFingerprintAllowed(false);
			}
		}
	}
}
