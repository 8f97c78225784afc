/*
 * View contract for confirming a transaction, building on LoginView. Callers drive it through
 * loading, showing transaction details, and authentication prompts for PIN, fingerprint, Touch ID
 * or NFC. It then reports success, failure, lockout, remaining attempts, retry or timeout, and
 * closes the flow.
 */
package ui.transaction;

import android.content.Context;

import app.common.base.LoginView;

import com.zallador.idport.transaction.models.OnlineTransaction;
import com.zallador.idport.transaction.models.Transaction;
import com.zallador.sensitiveuserinputview.SecureString;

import settings.ConfigValues;

public interface TransactionView extends LoginView {

	void showLoading();

	void showTransactionDetails();

	void showTransaction(Transaction transaction, ConfigValues configValues);

	void showOnlineTransaction(OnlineTransaction transaction, SecureString password);

	void setButtonsEnabled(boolean buttonsEnabled, boolean cancelEnabled);

	void showMessage(String result);

	void showConfirmation();

	void showSuccess();

	void showFailure();

	void showLockedMessage();

	void showRemainingAttempts(int attemptsLeft);

	void showRetry();

	void close();

	void dismissDialog2();

	void finishFlow();

	void showCancelDialog();

	void showProgress(int progress);

	void showTouchIdPrompt();

	void showFingerprintPrompt();

	void showPinEntry();

	void hidePinEntry();

	void clearInput();

	void showNfcPrompt();

	void showTimeout();

	void onTransactionDetailOpened();

	/**
	 * Lets a caller get an Android Context from the view without depending on the concrete screen
	 * class.
	 */
	Context getContext();
}
