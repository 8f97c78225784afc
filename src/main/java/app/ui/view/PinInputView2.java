package app.ui.view;

import app.common.base.AccountView;

import com.zallador.sensitiveuserinputview.SecureString;

/**
 * Account view for PIN entry: it shows status codes with a reason, a PIN pad dialog fed a
 * SecureString, pairing details and several alert states, and it can reset or replace the secure
 * input.
 */
public interface PinInputView2 extends AccountView {

    public void showStatus(int status, String reason);

    public void showPinPadDialog(int iconId, String title, SecureString pin);

    public void showClose();

    public void showWarnings();

    public void showAlert();

    public void showLock();

    public void setSecureInput(SecureString pin);

    public void resetInput();

    public void showHelp();

    public void showSpinner();

    public void showResend();

    public void showPairDetail(String title, String value);
}
