/*
 * Runs a three-step PIN change: check the current PIN through accountOperations, take a new PIN of
 * the configured length, then confirm it before submitting. The mode field keeps the step across
 * advance calls and view rebinding, and accountOperations, created in the CURRENT step, is reused
 * for submission. pendingClear delays clearing the visible input until the next digit after an
 * error, and SDK error codes 101 and 102 map to lock and wrong-PIN messages.
 */
package ui.pin;

import account.sdk.AccountOperations;
import account.sdk.TransactionCallback;
import account.sdk.TransactionListener;

import activation.model.SdkException;

import app.events.AppPreferences;

import app.biometric.PinAuthenticator;

import app.viewmodel.PinViewModel;

import android.content.Context;

import com.zallador.idport.utils.IdportHelper;
import com.zallador.idport.utils.SessionCache;
import com.zallador.sensitiveuserinputview.SecureString;

import logging2.Logger;

import network.base.ErrorException;

import settings.ConfigClient;

import ui.pinview.PinSetupView;

import java.nio.charset.Charset;

public class PinSetupPresenter extends PinViewModel<PinSetupView> {

  /**
   * Steps run CURRENT, then NEW, then CONFIRMATION; a mismatch in CONFIRMATION returns to NEW.
   */
  private enum PinStep {
    CURRENT,
    NEW,
    CONFIRMATION,
  }

  private PinStep mode = PinStep.CURRENT;
  /**
   * Clone of the first new-PIN entry, compared against in CONFIRMATION and set to null on a
   * mismatch.
   */
  private SecureString storedPin = null;
  /**
   * When true, the next digit clears the shown input before it is added.
   */
  private boolean pendingClear = false;
  private AccountOperations accountOperations;

  @Override
  public void onError(SdkException e) {
    if (e instanceof ErrorException) {
      // Only ErrorException codes are inspected: 101 and 102 set pendingClear so the next keypress
      // starts a fresh entry; any other code, or any other exception type, shows a generic error.
      switch (e.getErrorCode()) {
        case 101:
          getViewOptional().showPinLockWarning();
          pendingClear = true;
          break;
        case 102:
          getViewOptional().showWrongPinAttempt();
          pendingClear = true;
          break;
        default:
          getViewOptional().showGenericError();
      }
    } else {
      getViewOptional().showGenericError();
    }
  }

  @Override
  public void onEvent(SdkException e) {
    // Any SDK event restarts the flow at the current-PIN step with empty fields and input enabled.
    getViewOptional().showCurrentPinPrompt();
    mode = PinStep.CURRENT;
    getViewOptional().resetPinFields();
    getViewOptional().enableInput();
  }

  @Override
  protected void showLoading() {
    super.showLoading();
    getViewOptional().showProgress();
  }

  @Override
  protected void hideLoading() {
    super.hideLoading();
    getViewOptional().hideProgress();
  }

  @Override
  public void onDigitEntered(char key) {
    // Clearing first makes the new digit the first of a fresh entry.
    if (pendingClear) {
      getViewOptional().clearPinInput();
      pendingClear = false;
    }
    super.onDigitEntered(key);
  }

  /**
   * Reads pinLength from stored config for the tmp domain; any exception is logged and the PIN
   * counts as invalid.
   */
  private boolean isValidPin(Context ctx, String pin) {
    try {
      ConfigClient configClient = new ConfigClient(ctx);
      int requiredLength = configClient.getStoredRevision(AppPreferences.getInstance(ctx).getTmpDomain()).getInt("pinLength");
      return IdportHelper.isAcceptablePin(pin, requiredLength);
    } catch (Exception e) {
      Logger.recordException(e, true);
      return false;
    }
  }

  @Override
  public void onBindView(PinSetupView view) {
    super.onBindView(view);
    // Restores the step's prompts after rebinding; CURRENT, and the default branch that falls into
    // it, need nothing extra.
    switch (mode) {
      default:
      case CURRENT:
        break;
      case NEW:
        getViewOptional().showPinTitle();
        getViewOptional().showNewPinPrompt();
        getViewOptional().showPinHint();
        break;
      case CONFIRMATION:
        getViewOptional().showPinTitle();
        getViewOptional().showConfirmPrompt();
        getViewOptional().showPinHint();
        break;
    }
  }

  private void verifyCurrentPin(final Context ctx) {
    // On success the flow moves to NEW and shows its prompts; on error the PIN is cleared and the
    // exception goes to handleResult.
    final PinAuthenticator pinAuth = new PinAuthenticator(pin.encode(Charset.forName("UTF-8")));
    TransactionCallback callback = new TransactionCallback() {
      @Override
      public void onSuccess() {
        hideLoading();
        clearPin();
        getViewOptional().hideLoading();
        IdportHelper.resetState(ctx);
        mode = PinStep.NEW;
        getViewOptional().showPinTitle();
        getViewOptional().showNewPinPrompt();
        getViewOptional().showPinHint();
      }

      @Override
      public void onError(SdkException ex) {
        Logger.recordException(ex, false);
        hideLoading();
        clearPin();
        getViewOptional().hideLoading();
        handleResult(ctx, ex);
      }
    };
    accountOperations.sendTransaction(pinAuth, callback);
  }

  private void submitNewPin(final Context ctx) {
    // The authenticator is built before pin.wipe is called; mode is already NEW here, so an error
    // leaves the user at new-PIN entry.
    final PinAuthenticator pinAuth = new PinAuthenticator(pin.encode(Charset.forName("UTF-8")));
    pin.wipe();
    TransactionListener callback = new TransactionListener() {
      @Override
      public void onSuccess() {
        hideLoading();
        getViewOptional().showSetupSuccess();
      }

      @Override
      public void onError(SdkException ex) {
        hideLoading();
        clearPin();
        getViewOptional().hideLoading();
        handleResult(ctx, ex);
      }
    };
    accountOperations.requestData(pinAuth, callback);
  }

  /**
   * Acts on the current step each time the user submits an entry; any exception is logged, loading
   * hidden, the PIN cleared and a generic error shown.
   */
  public void advance(Context ctx) {
    try {
      switch (mode) {
        case CURRENT:
          showLoading();
          // accountOperations is assigned only here and reused later by submitNewPin.
          accountOperations = SessionCache.getActiveInstance(ctx).createOperations(ctx);
          verifyCurrentPin(ctx);
          break;
        case NEW:
          // An invalid PIN keeps the step at NEW, and pendingClear makes the next digit start
          // over.
          if (!isValidPin(ctx, new String(pin.copyChars()))) {
            pendingClear = true;
            clearPin();
            getViewOptional().hideLoading();
            getViewOptional().showPinTooShort();
            return;
          }
          // Cloned before clearPin so the confirmation entry can be compared against it.
          storedPin = pin.clone();
          clearPin();
          mode = PinStep.CONFIRMATION;
          getViewOptional().hideLoading();
          getViewOptional().showConfirmPrompt();
          getViewOptional().showPinHint();
          break;
        case CONFIRMATION:
          // Mode returns to NEW before comparing, so both a mismatch and a later submit error
          // leave the user entering a new PIN again.
          mode = PinStep.NEW;
          if (pin.equals(storedPin)) {
            storedPin.wipe();
            showLoading();
            submitNewPin(ctx);
          } else {
            // Dropping storedPin means the user must enter and confirm a new PIN from the start.
            storedPin = null;
            clearPin();
            getViewOptional().hideLoading();
            pendingClear = true;
            getViewOptional().showMismatchError();
          }
          break;
      }
    } catch (Exception ex) {
      Logger.recordException(ex, true);
      hideLoading();
      clearPin();
      getViewOptional().hideLoading();
      getViewOptional().showGenericError();
    }
  }
}
