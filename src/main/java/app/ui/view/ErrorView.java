/*
 * Account view contract that separates error messages from notices.
 */
package app.ui.view;

import app.common.base.AccountView;

public interface ErrorView extends AccountView{

    public void showError(String message);

    public void showNotice(String notice);

}
