package ui.biometric;

import app.common.base.LoginView;

/**
 * The screen that generates an OTP with the PIN or biometrics, as BiometricPresenter drives it.
 */
public interface BiometricView extends LoginView {
    void showGeneratedOtp(String otp);

    void openFailedScreen();

    void showBiometricKeyboard();

    void showFallbackKeyboard();

    void showRetryKeyboard();

    void showKeyInvalidatedDialog();

    void authenticateWithBiometrics();
}
