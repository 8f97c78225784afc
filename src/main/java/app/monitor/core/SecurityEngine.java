/*
 * getInstance builds the single engine from the application context. Its constructor sets up the
 * storage, the flag store and the ReportCollector, then runs the checks synchronously, so the
 * first getInstance call pays for all of them on the calling thread. Each check gets the same
 * collector, the same BitmaskStore and this engine as its ResponseSink. Their flags therefore land
 * in the one buffer that getBuffer exposes, and their threats are broadcast through dispatch. The
 * permission scanner is kept for the input events that arrive later.
 */
package app.monitor.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.InputEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.nio.ByteBuffer;

import app.auth.lock.AuthStateController;
import app.auth.lock.KeyguardChecker;
import app.device.check.DeviceChecker;
import app.guard.SignatureChecker;
import app.guard.keystore.KeyStoreCheck;
import app.hook.scan.HookScanner;
import app.input.permission.PermissionScanner;
import app.monitor.device.AppProfile;
import app.monitor.device.DeviceInfo;
import app.monitor.device.SdkConfigImpl;
import app.report.device.ReportCollector;
import app.security.StringDecoder;
import app.storage.BitmaskStore;
import app.storage.StorageHolder;
import security.util.SecureInputEvents;

/**
 * Runs the device checks once per process, keeps their flags in the two status bytes and tells
 * the threat listener about every threat found. Touches on an obscured window are reported to the
 * SecureInputEvents listener.
 */
public final class SecurityEngine implements ResponseSink {

    private static final String TAG = "SecurityEngine";

    /**
     * The field only ever holds an engine built from the application context, so the static
     * reference keeps no Activity alive.
     */
    @SuppressLint("StaticFieldLeak")
    private static SecurityEngine instance;

    private final Context context;
    private final BitmaskStore flags;
    private final PermissionScanner inputScanner;

    private SecurityEngine(Context context) {
        this.context = context;
        StorageHolder storage = new StorageHolder(context);
        this.flags = new BitmaskStore(storage.getInstallId());
        SdkConfigImpl config = SdkConfigImpl.create(storage, context);
        ReportCollector collector = new ReportCollector(config, new DeviceInfo(context), storage.getInstallId().getToken());
        this.inputScanner = new PermissionScanner(collector, context);
        // Runs last, once context, flags and inputScanner are assigned, because each check
        // receives this engine and may call dispatch, which reads context.
        runChecks(collector, config.getAppProfile());
    }

    /**
     * Synchronized so that concurrent first calls build only one engine; whatever Context is
     * passed, only its application context is kept.
     */
    public static synchronized SecurityEngine getInstance(Context context) {
        if (instance == null) {
            instance = new SecurityEngine(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The checks run one after another in this order, each wrapped by run, so a RuntimeException
     * in one does not stop the rest.
     */
    private void runChecks(ReportCollector collector, AppProfile profile) {
        run(() -> new app.rootcheck.RootDetector(collector, flags, this).performScan(context));
        run(() -> new app.guard.runtime.RootDetector(collector, flags, this).performCheck(context));
        run(() -> new DeviceChecker(collector, flags, this).scan(context));
        run(() -> new HookScanner(collector, flags, this).scan(context));
        run(() -> new SignatureChecker(collector, flags, this, profile).check(context));
        run(() -> new app.guard.RootDetector(collector, flags, this, profile).refresh());
        run(() -> new KeyStoreCheck(collector, this, context).performCheck(context));
        KeyguardChecker keyguard = KeyguardChecker.create(context);
        // The keyguard check is added only when KeyguardChecker.create returns an instance.
        if (keyguard != null) {
            run(() -> new AuthStateController(keyguard, flags, this).checkKeyInvalid());
        }
    }

    /** A check that fails leaves its flags as they were; the other checks still run. */
    private static void run(Runnable check) {
        try {
            check.run();
        } catch (RuntimeException e) {
            Log.w(TAG, "check failed", e);
        }
    }

    /** @return true when the event came through an obscured window */
    public boolean handleInputEvent(InputEvent event) {
        // The scanner decides whether the event came through an obscured window; the static
        // listener may be unset, hence the null test.
        boolean obscured = inputScanner.handleEvent(event);
        if (obscured && SecureInputEvents.listener != null) {
            SecureInputEvents.listener.onEvent();
        }
        return obscured;
    }

    public ByteBuffer getBuffer() {
        return flags.getBuffer();
    }

    /** Broadcasts the threat to the ThreatListener, under the action and extra it registers for. */
    @Override
    public void dispatch(int level, String threat) {
        // The threat name is the extra; LocalBroadcastManager delivers the intent only to
        // receivers inside this process.
        Intent intent = new Intent(StringDecoder.decode(""));
        intent.putExtra(StringDecoder.decode(""), threat);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
