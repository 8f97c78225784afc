/*
 * Enables fingerprint sign-in for the active account, using the PIN held by the PIN view model
 * base, and maps SDK error codes to confirm-dialog actions on the view. activateFingerprint
 * encodes the PIN as UTF-8 and hands it to the session's executeRequest with the fingerprint
 * method. On success it records fingerprint as allowed in preferences. A failure reported by the
 * callback or thrown while starting the request clears the PIN and scrolls the view to the top.
 */
package app.ui2;

import activation.model.AuthMethod;
import activation.model.SdkException;
import android.content.Context;
import android.os.Build;
import androidx.annotation.RequiresApi;
import app.biometric.PinAuthenticator;
import app.events.AppPreferences;
import app.viewmodel.PinViewModel;
import account.sdk.VoidCallback;
import com.zallador.idport.utils.SessionCache;
import logging2.Logger;
import java.nio.charset.Charset;
import view.ConfirmView;

public class FingerprintPresenter extends PinViewModel<ConfirmView> {

	@Override
	public void onError(SdkException exception) {
		// Code 101 shows the confirm dialog, 102 confirms it, and any other code hides it.
		switch (exception.getErrorCode()) {
			case 101:
				getViewOptional().showConfirmDialog();
				break;
			case 102:
				getViewOptional().onConfirm();
				break;
			default:
				getViewOptional().hideConfirmDialog();
				break;
		}
	}

	@Override
	public void onEvent(SdkException exception) {
		getViewOptional().enableInput();
	}

	@RequiresApi(api = Build.VERSION_CODES.M)
	private void startFingerprintActivation(Context context) {
		// The runtime check is repeated despite RequiresApi, so below M nothing happens.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				getViewOptional().onDataLoaded();
				PinAuthenticator authenticator = new PinAuthenticator(pin.encode(Charset.forName("UTF-8")));
				SessionCache.getActiveInstance(context).executeRequest(context, AuthMethod.FINGERPRINT, authenticator, new VoidCallback() {
					@Override
					public void onError(SdkException exception) {
						Logger.logWarning(TAG, "onFpActivationFailure");
						Logger.recordException(exception, false);
						// The PIN is cleared before the error is handed to the shared result
						// handling.
						clearPin();
						getViewOptional().scrollToTop();
						handleResult(context, exception);
					}

					@Override
					public void onSuccess() {
						Logger.logDebug(TAG, "onFpActivationSuccess");
						// The preference flag is set only in the success callback, never when the
						// request fails.
						AppPreferences.getInstance(context).setFingerprintAllowed(true);
						getViewOptional().scrollToTop();
						getViewOptional().onCancel2();
					}
				});
			} catch (Exception e) {
				// Covers failures thrown while building the authenticator or starting the request,
				// not errors reported by the callback.
				Logger.recordException(e, true);
				clearPin();
				getViewOptional().scrollToTop();
				getViewOptional().hideConfirmDialog();
			}
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.M)
	public void activateFingerprint(Context context) {
		startFingerprintActivation(context);
	}
}
