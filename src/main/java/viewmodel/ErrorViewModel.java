/*
 * Drives the blocked screens' two exits. removeAccount shows loading and asks the server to
 * deactivate the active instance. Only on success does it revoke the instance locally, clear
 * SessionCache and cancel the view; a server error goes to handleResult instead. clearSession
 * skips the server and revokes and clears at once. Both SDK callbacks of the view model reset the
 * view.
 */
package viewmodel;

import android.content.Context;

import activation.model.SdkException;
import account.sdk.CMAccount;
import account.sdk.VoidListener;
import app.network.api.ApiService;
import app.viewmodel.SimpleServiceViewModel;
import com.zallador.idport.utils.SessionCache;
import logging2.Logger;

/**
 * View model of the blocked-instance and blocked-method screens: removeAccount deactivates the
 * instance on the server, clearSession removes it from this device only; both end with cancel.
 */
public class ErrorViewModel extends SimpleServiceViewModel<ApiService> {

	@Override
	public void onError(SdkException exception) {
		getViewOptional().reset();
	}

	@Override
	public void onEvent(SdkException exception) {
		getViewOptional().reset();
	}

	public void removeAccount(final Context context) {
		showLoading();
		try {
			final CMAccount account = SessionCache.getActiveInstance(context);
			account.deactivateOnline(context, null, true, new VoidListener() {
				@Override
				public void onError(SdkException exception) {
					Logger.recordException(exception, false);
					hideLoading();
					handleResult(context, exception);
				}

				@Override
				public void onSuccess() {
					hideLoading();
					// revoke works on the account captured before the server call, and the cache
					// is cleared only after revoke returns.
					account.revoke(context);
					SessionCache.clear();
					getViewOptional().cancel();
				}
			});
		} catch (Exception e) {
			// Reached when getActiveInstance or deactivateOnline throws before any callback.
			// Loading is hidden and the view is reset, not cancelled.
			Logger.recordException(e, true);
			hideLoading();
			getViewOptional().reset();
		}
	}

	public void clearSession(Context context) {
		try {
			SessionCache.getActiveInstance(context).revoke(context);
			SessionCache.clear();
		} catch (Exception e) {
			Logger.recordException(e, true);
		}
		// This runs outside the try, so the view is cancelled even when revoke throws. In that
		// case SessionCache.clear is skipped.
		getViewOptional().cancel();
	}
}
