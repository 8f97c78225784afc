/*
 * Presenter for a PIN and biometric screen that picks which keyboard to show and signs data with
 * the chosen authenticator. checkBiometricSupport selects biometric input when fingerprint is
 * available and allowed, and otherwise reads stored config to pick a retry or fallback keyboard.
 * saveWithCallback and saveDefault both go through storeEncrypted, which signs via the active
 * SessionCache and then shows the result or resets the PIN and opens the failure screen. A pending
 * flag delays a key-invalidated dialog until a view is bound.
 */
package ui.biometric;

import activation.model.SdkException;

import app.biometric.Authenticator;
import app.biometric.BiometricMacAuthenticator;
import app.biometric.PinAuthenticator;

import app.error2.StorageException;

import app.events.AppPreferences;

import app.viewmodel.PinViewModel;

import account.sdk.StringResultCallback;

import android.content.Context;

import com.zallador.idport.utils.AuthFlowHelper;
import com.zallador.idport.utils.SessionCache;

import logging2.Logger;

import settings.ConfigClient;

import java.nio.charset.Charset;
import java.util.Date;

public class BiometricPresenter extends PinViewModel<BiometricView> {

  /**
   * Set by markPendingFingerprint and consumed by onBindView, so the dialog waits until a view
   * exists.
   */
  private boolean pendingFingerprint;

  /**
   * Signs a new 32-byte array with the current date; a callback error and an exception thrown
   * during the call get the same handling: log, hide loading, clear the PIN, reset input and open
   * the failed screen.
   */
  private void storeEncrypted(final Context ctx, Authenticator authenticator) {
    showLoading();
    try {
      SessionCache.getActiveInstance(ctx)
          .signData(ctx, new byte[32], authenticator, new Date(), new StringResultCallback() {
            @Override
            public void onSuccess(String data) {
              hideLoading();
              getViewOptional().showGeneratedOtp(data);
            }

            @Override
            public void onError(SdkException ex) {
              Logger.recordException(ex, true);
              hideLoading();
              clearPin(); // the PIN screen stays below the failed one, and takes a new PIN on return
              getViewOptional().resetPinInput();
              getViewOptional().openFailedScreen();
            }
          });
    } catch (Exception ex) {
      Logger.recordException(ex, true);
      hideLoading();
      clearPin();
      getViewOptional().resetPinInput();
      getViewOptional().openFailedScreen();
    }
  }

  /**
   * SDK error and event notifications are ignored here; signing failures are handled inside
   * storeEncrypted's callback.
   */
  @Override
  public void onError(SdkException e) {}

  @Override
  public void onEvent(SdkException e) {}

  /**
   * Keeps the base loading state and the view's progress indicator in step.
   */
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

  private void checkFingerprintAvailable(Context ctx, AppPreferences prefs) {
    try {
      ConfigClient configClient = new ConfigClient(ctx);
      // A "fingerprint" boolean in the stored config for the tmp domain selects the retry
      // keyboard, otherwise the fallback; a StorageException is only logged and no keyboard is
      // chosen.
      if (configClient.getStoredRevision(prefs.getTmpDomain()).hasBoolean("fingerprint")) {
        getViewOptional().showRetryKeyboard();
      } else {
        getViewOptional().showFallbackKeyboard();
      }
    } catch (StorageException e) {
      Logger.recordException(e, true);
    }
  }

  /**
   * Does nothing when fingerprint is not available on the device.
   */
  public void checkBiometricSupport(Context ctx) {
    if (AuthFlowHelper.isFingerprintAvailable(ctx)) {
      AppPreferences prefs = AppPreferences.getInstance(ctx);
      if (prefs.isFingerprintAllowed()) {
        getViewOptional().showBiometricKeyboard();
        getViewOptional().authenticateWithBiometrics();
      } else {
        checkFingerprintAvailable(ctx, prefs);
      }
    }
  }

  @Override
  public void onBindView(BiometricView view) {
    super.onBindView(view);
    if (pendingFingerprint) {
      // Cleared before the dialog is shown, so each mark produces one dialog.
      pendingFingerprint = false;
      view.showKeyInvalidatedDialog();
    }
  }

  public void saveWithCallback(Context context, BiometricMacAuthenticator authenticator) {
    this.storeEncrypted(context, authenticator);
  }

  public void saveDefault(Context context) {
    // Encodes the entered PIN as UTF-8 bytes for the PinAuthenticator.
    this.storeEncrypted(context, new PinAuthenticator(pin.encode(Charset.forName("UTF-8"))));
  }

  public void clearPendingFingerprint() {
    pendingFingerprint = false;
  }

  public void markPendingFingerprint() {
    pendingFingerprint = true;
  }
}
