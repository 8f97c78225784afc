package host;

import android.content.Context;

import java.lang.reflect.Field;

import app.monitor.core.SecurityEngine;
import security.util.SecureInputEvents;

/**
 * The device checks' store as on a device whose checks run: it keeps its id and its two status bytes under one
 * hidden (blanked) name here, so it is given a value that serves as both (two clear status bytes), and the checks
 * restart on it as in a new process. Without it every signed request stops at "Talsec is not running." (README).
 */
public final class DeviceChecks {
    public static void clearStatus(Context context) throws ReflectiveOperationException {
        context.getSharedPreferences("", Context.MODE_PRIVATE).edit().putString("", "AAA=").commit();
        Field engine = SecurityEngine.class.getDeclaredField("instance");
        engine.setAccessible(true);
        engine.set(null, null);
        SecureInputEvents.init(context);
    }
}
