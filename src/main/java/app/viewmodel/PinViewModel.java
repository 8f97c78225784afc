package app.viewmodel;

import android.content.Context;

import app.common.base.LoginView;
import app.error2.StorageException;
import app.events.AppPreferences;

import com.zallador.sensitiveuserinputview.SecureString;

import logging2.Logger;

import settings.ConfigClient;

public abstract class PinViewModel<T extends LoginView> extends ServiceViewModel<T> {

	protected static final String TAG = "c";

	protected SecureString pin = null;
	/**
	 * Stays -1 until onBindView reads it. While it is -1, only the first digit is kept.
	 */
	protected int pinLength = -1;

	public void clearPin() {
		if (pin != null) {
			// Wipes the characters before the reference is dropped.
			pin.wipe();
			pin = null;
		}
	}

	public void onBackspace() {
		deleteLastDigit();
		getViewOptional().showError();
	}

	public void setPin(SecureString pin) {
		this.pin = pin;
	}

	public void onDigitEntered(char digit) {
		appendDigit(digit);
		getViewOptional().appendCharacter(digit);
	}

	/**
	 * The first digit is always accepted. Later digits are dropped once the pin holds pinLength
	 * characters.
	 */
	private void appendDigit(char digit) {
		int length = (pin != null) ? pin.length() : 0;
		if (length == 0) {
			pin = new SecureString(new char[]{digit});
		} else if (length < pinLength) {
			pin.append(digit);
		}
	}

	private void deleteLastDigit() {
		if (pin != null) {
			if (pin.length() > 0) {
				pin.deleteLast();
			}
		}
	}

	@Override
	public void onBindView(T view) {
		super.onBindView(view);
		try {
			pinLength = readPinLength(view.getViewContext());
		} catch (StorageException exception) {
			Logger.recordException(exception, false);
		}
		view.navigateBack();
	}

	private int readPinLength(Context context) throws StorageException {
		ConfigClient client = new ConfigClient(context);
		settings.ConfigValues appSettings = client.getStoredRevision(AppPreferences.getInstance(context).getTmpDomain());
		return appSettings.getInt("pinLength");
	}

}
