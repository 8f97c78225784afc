package app.ble.di;

import android.app.Application;
import android.content.pm.PackageManager;

/**
 * What the device info characteristics read about the app: its package manager and package name.
 */
public final class BleModule {
    public PackageManager providePackageManager(Application application) {
        return application.getPackageManager();
    }

    public String provideAppString(Application application) {
        return application.getPackageName();
    }
}
