package app.monitor.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import app.util.bytes.BiometricStatusChecker;

/**
 * State of the device that the reports carry.
 */
public final class DeviceInfo {

    private final Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    public int getSdkState() {
        return Build.VERSION.SDK_INT;
    }

    public String getBiometricState() {
        return new BiometricStatusChecker(context).getAvailability().name();
    }

    /** Tags of the keys the system was signed with. */
    public String getRootState() {
        return Build.TAGS;
    }

    public boolean getDeveloperOptionsState() {
        return Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) == 1;
    }
}
