package app.ui.view;

import app.common.base.BaseView;

/**
 * Registration screen contract: it shows a title, detail and pair rows, credentials, hints and
 * warnings, and it toggles the accept action and the countdown.
 */
public interface RegistrationView extends BaseView {

    public void showTitle(String value);

    public void showDetail(String title, String value);

    public void showAccept();

    public void hideAccept();

    public void showCountdown();

    public void showWarning(String value);

    public void clearWarning();

    public void showHint(String value);

    public void showWelcome();

    public void showPair(String title, String value);

    public void showCredentials(String username, String code);
}
