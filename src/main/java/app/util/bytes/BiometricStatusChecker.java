/*
 * Maps the biometric availability reported by AndroidX BiometricManager onto a small Status enum.
 * Below API 23 it returns UNSUPPORTED_OS_VERSION without asking the manager.
 */
package app.util.bytes;

import android.content.Context;
import android.os.Build;

import androidx.biometric.BiometricManager;

public class BiometricStatusChecker {
	private final BiometricManager biometricManager;

	public BiometricStatusChecker(Context context) {
		biometricManager = BiometricManager.from(context);
	}

	public Status getAvailability() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return Status.UNSUPPORTED_OS_VERSION;
		}
		switch (biometricManager.canAuthenticate()) {
			case BiometricManager.BIOMETRIC_SUCCESS:
				return Status.OK;
			case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
				return Status.HARDWARE_NOT_FOUND;
			case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
				return Status.HARDWARE_UNAVAILABLE;
			case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
				return Status.NOT_ENROLLED;
			// Any other result code from canAuthenticate maps to the generic ERROR status.
			default:
				return Status.ERROR;
		}
	}

	public enum Status {
		OK,
		UNSUPPORTED_OS_VERSION,
		HARDWARE_NOT_FOUND,
		HARDWARE_UNAVAILABLE,
		NOT_ENROLLED,
		ERROR,
	}
}
