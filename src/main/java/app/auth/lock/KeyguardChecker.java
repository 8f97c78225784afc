/*
 * Wraps the system KeyguardManager to report whether the device has a secure lock. create looks up
 * the manager by class on API 23 and up and by a service-name string below that. It returns null
 * when no manager is available, so callers must check for null. isDeviceSecured uses
 * isDeviceSecure on API 23 and up and falls back to isKeyguardSecure on older releases.
 */
package app.auth.lock;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;

import app.security.StringDecoder;

public class KeyguardChecker {

    private final KeyguardManager keyguardManager;

    /**
     * The constructor is private so that instances come only from create, which passes a non-null
     * manager.
     */
    private KeyguardChecker(KeyguardManager keyguardManager) {
        this.keyguardManager = keyguardManager;
    }

    private boolean isKeyguardSecure() {
        return this.keyguardManager.isKeyguardSecure();
    }

    private boolean isDeviceSecure() {
        return this.keyguardManager.isDeviceSecure();
    }

    public boolean isDeviceSecured() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return isDeviceSecure();
        }
        return isKeyguardSecure();
    }

    public static KeyguardChecker create(Context context) {
        KeyguardManager manager;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager = context.getSystemService(KeyguardManager.class);
        } else {
            Object servicePtr = context.getSystemService(StringDecoder.decode(""));
            manager = (KeyguardManager) servicePtr;
        }
        if (manager != null) {
            return new KeyguardChecker(manager);
        }
        return null;
    }
}
