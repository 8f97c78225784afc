/*
 * Validates a new device name and saves it as the NAME property of the active account instance.
 * updateName stops if the name is too short, too long or has characters the validator rejects, and
 * shows the reason on the view. The name is stored locally as the device name only after the
 * update callback reports success.
 */
package app.ui2;

import activation.model.SdkException;
import activation.model.StringValidator;
import android.content.Context;
import android.text.TextUtils;
import app.events.AppPreferences;
import app.field.UserField;
import app.viewmodel.ServiceViewModel;
import account.sdk.CompletionListener;
import com.zallador.idport.utils.SessionCache;
import logging2.Logger;
import java.util.Set;
import view.OnlineTransactionView;

public class UserNamePresenter extends ServiceViewModel<OnlineTransactionView> {

	@Override
	public void onError(SdkException exception) {
		// Error code 313 shows loading; any other code dismisses the view.
		if (exception.getErrorCode() == 313) {
			getViewOptional().showLoading();
		} else {
			getViewOptional().dismiss2();
		}
	}

	@Override
	public void onEvent(SdkException exception) {
		getViewOptional().enableInput();
	}

	private boolean validateName(String name) {
		StringValidator validator = new StringValidator();
		// The length must be within 3 to 64 as the validator checks it; a two-letter name gets
		// retry. Rejected characters are joined with ", " and shown.
		if (validator.isLengthInRange(name, 3, 64)) {
			Set<String> invalidCharacters = validator.extractInvalidChars(name);
			if (invalidCharacters.isEmpty()) {
				return true;
			} else {
				getViewOptional().showMessage(TextUtils.join(", ", invalidCharacters));
			}
		} else {
			getViewOptional().retry();
		}
		return false;
	}

	public void updateName(Context context, String name) {
		if (!validateName(name)) return;
		// Loading is shown only after validation passes, and each path below hides it.
		showLoading();
		try {
			final AppPreferences prefs = AppPreferences.getInstance(context);
			SessionCache.getActiveInstance(context).updateInstanceProperty(context, UserField.NAME, name, new CompletionListener() {
				@Override
				public void onSuccess() {
					Logger.logDebug(tag, "onUpdatePropertySuccess");
					// The local name changes only on success, so a failed update keeps the old
					// name.
					prefs.setDeviceName(name);
					hideLoading();
					getViewOptional().clearInput();
				}

				@Override
				public void onError(SdkException exception) {
					Logger.logWarning(tag, "onUpdatePropertyFailure");
					Logger.recordException(exception, false);
					hideLoading();
					handleResult(context, exception);
				}
			});
		} catch (Exception e) {
			Logger.recordException(e, true);
			hideLoading();
			getViewOptional().dismiss2();
		}
	}
}
