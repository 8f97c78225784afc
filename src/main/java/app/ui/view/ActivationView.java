/*
 * View contract for an account screen that can also display a link string.
 */
package app.ui.view;

import app.common.base.AccountView;

public interface ActivationView extends AccountView {

    public void showLink(String link);
}
