/*
 * Base view model that keeps a loading flag across view rebinds and sorts SdkException results
 * into view actions or subclass callbacks. handleResult maps known ErrorException codes to
 * specific view calls. Some of those codes revoke and clear the session first. Other
 * ErrorException codes go to onError, ApiException goes to onEvent, and everything else goes to
 * onError.
 */
package app.viewmodel;

import android.content.Context;

import app.common.base.BaseView;
import app.error.ApiException;

import com.zallador.idport.utils.SessionCache;

import activation.model.SdkException;

import logging2.Logger;

import network.base.ErrorException;

import eu.inloop.viewmodel.AbstractViewModel;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ServiceViewModel<T extends BaseView> extends AbstractViewModel<T> {

	/**
	 * Survives view detach, so a rebound view can show the loading state again.
	 */
	private boolean loadingShown;

	protected final String tag = getClass().getSimpleName();

	public abstract void onError(SdkException pairingException);

	public abstract void onEvent(SdkException pairingException);

	@Override
	public void clearView() {
		// Runs before super.clearView, while the view is still attached.
		getViewOptional().scrollToTop();
		super.clearView();
	}

	@Override
	public void onBindView(T view) {
		super.onBindView(view);
		if (loadingShown) {
			showLoading();
		}
	}

	protected void handleResult(final Context context, SdkException error) {
		boolean errorEvent = error instanceof ErrorException;
		if (errorEvent) {
			switch (error.getErrorCode()) {
				case 303:
				// Codes 303 and 305 share the same dialog action.
				case 305:
					getViewOptional().showDialog();
					break;
				case 304:
					getViewOptional().hideKeyboard();
					break;
				case 306:
					// Codes 306, 307 and 309 clear the session before changing the view.
					clearSession(context);
					getViewOptional().resetForm();
					break;
				case 307:
					clearSession(context);
					getViewOptional().reloadData();
					break;
				case 308:
					getViewOptional().disableInput();
					break;
				case 309:
					clearSession(context);
					getViewOptional().showKeyboard();
					break;
				case 310: {
					JSONObject params = ((ErrorException) error).getErrorData();
					if (params != null) {
						try {
							// methodType 5 is passed to onError. Otherwise any methodState except
							// 6 dismisses the dialog, and state 6 shows the blockedUntil time.
							boolean pukResetActive = params.getInt("methodType") == 5;
							if (pukResetActive) {
								onError(error);
							} else if (params.getInt("methodState") != 6) {
								getViewOptional().dismissDialog();
							} else {
								getViewOptional().updateTimestamp(params.getLong("blockedUntil"));
							}
						} catch (JSONException exception) {
							// A missing or non-numeric key lands here and falls back to dismissing
							// the dialog.
							Logger.recordException(exception, true);
							getViewOptional().dismissDialog();
						}
					} else {
						getViewOptional().dismissDialog();
					}
					break;
				}
				case 311:
					getViewOptional().openSettings();
					break;
				case 312:
					getViewOptional().showEmptyMessage();
					break;
				default: {
					onError(error);
				}
			}
		} else if (!errorEvent && error instanceof ApiException) {
			onEvent(error);
		} else {
			// Also reached when error is null, since instanceof is false for null.
			onError(error);
		}
	}

	private void clearSession(final Context context) {
		try {
			// Any failure here is logged and swallowed, so the caller's view action still runs.
			SessionCache.getActiveInstance(context).revoke(context);
			SessionCache.clear();
		} catch (Exception e) {
			Logger.recordException(e, true);
		}
	}

	protected void showLoading() {
		getViewOptional().onDataLoaded();
		loadingShown = true;
	}

	protected void hideLoading() {
		// Clears the flag so a later rebind does not show loading again.
		getViewOptional().scrollToTop();
		loadingShown = false;
	}

}
