/*
 * Screen contract for the credential login flow, covering progress, dialog, input clearing and
 * display of email, credentials and messages.
 */
package app.ui.view;

import eu.inloop.viewmodel.IView;

public interface LoginView extends IView {

    public void onDone();

    public void showProgress();

    public void hideProgress();

    public void showDialog();

    public void clearInput();

    public void showCredentials(String email, String subject, String code);

    public void showMessage(String massage);

    public void showEmail(String email);

    public void reset();
}
