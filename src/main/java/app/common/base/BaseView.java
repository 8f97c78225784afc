/*
 * Shared view contract, extended by AccountView and LoginView, that declares dialog, input,
 * keyboard, form, reload and timestamp callbacks on top of the library's IView.
 */
package app.common.base;

import eu.inloop.viewmodel.IView;

public interface BaseView extends IView {
    void showDialog();

    void onDataLoaded();

    void enableInput();

    void disableInput();

    void reloadData();

    void openSettings();

    void scrollToTop();

    void resetForm();

    void updateTimestamp(long l);

    void dismissDialog();

    void showEmptyMessage();

    void showKeyboard();

    void hideKeyboard();

}
