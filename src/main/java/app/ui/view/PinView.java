package app.ui.view;

import com.zallador.sensitiveuserinputview.SecureString;

/**
 * PIN setup and verification screen contract on top of app.common.base.LoginView, covering the
 * pad, retries, lockout, loading and the saved-PIN state, with the PIN passed as a SecureString.
 */
public interface PinView extends app.common.base.LoginView {

    public void showSetupHint();

    public void showCounter(int count, String deadline);

    public void showPinSaved();

    public void showPinPad();

    public void setSecurePin(SecureString pin);

    public void clearPin();

    public void showRetry();

    public void showLoading();

    public void hideLoading();

    public void showSuccess();

    public void showLockout();

    public void hideKeyboard2();

    public void showPinDialog(int iconId, String title, SecureString pin);

    public void resetPin();

    public void showFooter();

    public void showBackButton();

    public void closeScreen();

    /**
     * Redeclared from the parent interface; the override adds no new behavior.
     */
    @Override
    public void showProgress();

    @Override
    public void resetPinInput();
}
