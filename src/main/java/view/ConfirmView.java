/*
 * Login view contract with confirm and cancel actions and a confirmation dialog.
 */
package view;

import app.common.base.LoginView;

public interface ConfirmView extends LoginView {

    void onConfirm();

    void onCancel2();

    void showConfirmDialog();

    void hideConfirmDialog();
}
