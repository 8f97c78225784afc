/*
 * View callbacks the PIN setup presenter uses for prompts, errors, progress and success, extending
 * LoginView and declaring its own hideLoading.
 */
package ui.pinview;

public interface PinSetupView extends app.common.base.LoginView {

  void showGenericError();

  void showConfirmPrompt();

  void showPinTitle();

  void showWrongPinAttempt();

  void showPinHint();

  void resetPinFields();

  void showSetupSuccess();

  void clearPinInput();

  void hideLoading();

  void showPinTooShort();

  void showPinLockWarning();

  void showCurrentPinPrompt();

  void showNewPinPrompt();

  void showMismatchError();
}
