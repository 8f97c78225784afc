/*
 * Login screen view contract adding error, progress, back navigation, PIN reset and per-character
 * input to BaseView.
 */
package app.common.base;

import android.content.Context;

public interface LoginView extends BaseView {
    void showError();

    void showProgress();

    void hideProgress();

    void navigateBack();

    void resetPinInput();

    Context getViewContext();

    void appendCharacter(char character);
}
