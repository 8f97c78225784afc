/*
 * Handles device and account settings for a transaction view: removing or cancelling the local
 * pairing, checking and removing fingerprint registration, showing the device name, and saving
 * haptic and NFC preferences. Actions on the account get it from SessionCache, record exceptions
 * through Logger and report results through view calls; the asynchronous ones wrap the SDK call in
 * showLoading and hideLoading. Both removing and cancelling stop the pairing service if it runs,
 * revoke the account and clear the session cache.
 */
package app.ui2;

import activation.model.SdkException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import app.error2.CryptoException;
import app.events.AppPreferences;
import app.service.ServiceKt;
import app.viewmodel.ServiceViewModel;
import account.sdk.CMAccount;
import account.sdk.IntResultCallback;
import account.sdk.VoidListener;
import com.zallador.idport.utils.SessionCache;
import com.zallador.services.PairingService;
import logging2.Logger;
import settings.ConfigClient;
import settings.ResourceLookup;
import settings.ResourceLookupFactory;
import view.TransactionView;

public class PairingPresenter extends ServiceViewModel<TransactionView> {

	private ResourceLookup cryptoSigner;

	@Override
	public void onError(SdkException exception) {

	}

	@Override
	public void onEvent(SdkException exception) {
		// Re-enables input on the view for any event error.
		getViewOptional().enableInput();
	}

	private void stopPairingService(Context context) {
		// Stops the service only when it is running.
		if (ServiceKt.isServiceRunning(context, PairingService.class)) {
			context.stopService(new Intent(context, PairingService.class));
		}
	}

	public void removeLocalAccount(Context context) {
		try {
			// The service is stopped before the revoke and cache clear. If any step throws,
			// hideDetails is shown and the steps already done stay done.
			stopPairingService(context);
			SessionCache.getActiveInstance(context).revoke(context);
			SessionCache.clear();
			getViewOptional().showSummary();
		} catch (Exception e) {
			Logger.recordException(e, true);
			getViewOptional().hideDetails();
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState, @Nullable Bundle persistentState) {
		super.onCreate(savedInstanceState, persistentState);

	}

	public void cancelPairing(Context context) {
		// Loading is shown before the try, so the error callback, the success callback and the
		// catch each hide it.
		showLoading();
		try {
			final CMAccount account = SessionCache.getActiveInstance(context);
			// The account is revoked and the cache cleared only after deactivateOnline succeeds. On
			// error the session stays as it was.
			account.deactivateOnline(context, null, true, new VoidListener() {
				@Override
				public void onError(SdkException exception) {
					Logger.recordException(exception, false);
					hideLoading();
					getViewOptional().showEmpty();
				}

				@Override
				public void onSuccess() {
					stopPairingService(context);
					hideLoading();
					// Revoke and cache clear run only after the service is stopped and loading is
					// hidden.
					account.revoke(context);
					SessionCache.clear();
					getViewOptional().showSummary();
				}
			});
		} catch (Exception e) {
			Logger.recordException(e, true);
			hideLoading();
			getViewOptional().showEmpty();
		}
	}

	/**
	 * Built lazily from the temporary domain's stored configuration; if creation throws, the field
	 * stays null and the next call tries again.
	 */
	public ResourceLookup getSigner(Context context) throws CryptoException {
		if (cryptoSigner == null) {
			cryptoSigner = ResourceLookupFactory.create(new ConfigClient(context).getStoredRevision(AppPreferences.getInstance(context).getTmpDomain()));
		}
		return cryptoSigner;
	}

	public void removeFingerprint(Context context) {
		try {
			// When the stored configuration lacks the deactivateMethod boolean, details are shown
			// without any account call.
			if (!new ConfigClient(context).getStoredRevision(AppPreferences.getInstance(context).getTmpDomain()).hasBoolean("deactivateMethod")){
				getViewOptional().showDetails();
				return;
			}
			showLoading();
			SessionCache.getActiveInstance(context).getInstancesCount(context, new IntResultCallback() {
				@Override
				public void onSuccess(int result) {
					hideLoading();
					// A count of exactly one shows the filter; any other count, including zero,
					// shows the details.
					if (result == 1) {
						getViewOptional().showFilter();
					} else {
						getViewOptional().showDetails();
					}
				}

				@Override
				public void onError(SdkException exception) {
					Logger.recordException(exception, false);
					hideLoading();
					getViewOptional().showEmpty();
				}
			});
		} catch (Exception e) {
			Logger.recordException(e, true);
			hideLoading();
			getViewOptional().showEmpty();
		}
	}

	public void showDeviceName(Context context) {
		AppPreferences prefs = AppPreferences.getInstance(context);
		getViewOptional().showTitle(prefs.getDeviceName());
	}

	@RequiresApi(api = Build.VERSION_CODES.M)
	public void checkFingerprintAvailability(Context context) {
		FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(context);
		// Hardware is checked before enrollment, so a device without a sensor never reaches
		// the not-enrolled message.
		if (!fingerprintManager.isHardwareDetected()) {
			getViewOptional().onFingerprintSetupFailed();
		} else if (!fingerprintManager.hasEnrolledFingerprints()) {
			getViewOptional().showPaging();
		} else {
			getViewOptional().showFingerprintDialog();
		}
	}

	public void setHapticResponseAllowed(Context context, boolean isChecked) {
		// Only stores the flag; nothing else reads it here.
		AppPreferences.getInstance(context).setHapticResponseAllowed(isChecked);
	}

	public void setNfcAuthAllowed(Context context, boolean isChecked) {
		AppPreferences.getInstance(context).setNfcAuthAllowed(isChecked);
	}

	public void removeFingerprintRegistration(Context context) {
		// Does nothing below M.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				SessionCache.getActiveInstance(context).unregister(context);
				// The flag is cleared only after unregister returns without throwing.
				AppPreferences.getInstance(context).setFingerprintAllowed(false);
				getViewOptional().showRefresh();
			} catch (Exception e) {
				Logger.recordException(e, true);
				getViewOptional().hideRefresh();
			}
		}
	}
}
