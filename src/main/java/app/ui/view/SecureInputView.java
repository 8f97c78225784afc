package app.ui.view;

import com.zallador.sensitiveuserinputview.SecureString;

/**
 * Secure code entry screen contract that shows and hides header, preview and code input sections
 * and receives the code as a SecureString.
 */
public interface SecureInputView extends app.common.base.LoginView {

    public void showHeader();

    public void showPreview();

    public void showCodeInput();

    public void showSubmit();

    public void showCancel();

    public void showRetryButton();

    public void showLoader();

    public void showEmpty();

    public void hideHeader();

    public void hidePreview();

    public void hideCodeInput();

    public void showSummary();

    public void setSecureCode(SecureString secureCode);
}
