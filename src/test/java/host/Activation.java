package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import app.events.AppPreferences;
import app.resources.ResourceIds;
import backend.BackendServer;
import com.zallador.idport.LauncherActivity;
import com.zallador.idport.R;
import com.zallador.idport.activation.ChoosePinActivity;
import com.zallador.idport.activation.EnterActivationCodeActivity;
import com.zallador.idport.activation.EnterUsernameActivity;
import com.zallador.idport.activation.WelcomeActivity;
import com.zallador.idport.main.HomeActivity;
import com.zallador.presentation.view.consent.ConsentActivity;
import host.keystore.AndroidKeyStoreProvider;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Activation through the app's screens from LauncherActivity, against the backend stand-in, as the start takes it. */
public class Activation {

    /** One stand-in for the JVM: the platform's trusted certificates (its CA) are read once. */
    private static BackendServer backend;
    protected final Application app = RuntimeEnvironment.getApplication();
    protected Activity screen;

    /** The stand-in, started (and the host settings pointed at it) the first time. */
    public static BackendServer backend() throws Exception {
        if (backend == null) {
            backend = BackendServer.start(0);
            BackendSettings.pointAt(backend);
        }
        return backend;
    }

    /** The device gets a fingerprint sensor with one enrolled finger (activation then asks for fingerprint too). */
    public static void fingerprintSensor(android.content.Context context) {
        shadowOf(context.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_FINGERPRINT, true);
        org.robolectric.shadows.ShadowFingerprintManager sensor = org.robolectric.shadow.api.Shadow.extract(
                context.getSystemService(android.hardware.fingerprint.FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
    }

    /** The device has NFC, switched on (its adapter hands tags to the screen that enabled foreground dispatch). */
    public static void nfcReader(android.content.Context context) {
        shadowOf(context.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true);
        org.robolectric.shadows.ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(android.nfc.NfcAdapter.getDefaultAdapter(context)).setEnabled(true);
    }

    /** A stand-in user activated with its activation code and the chosen PIN, from the app's start to Home. */
    public static void activate(String login, String code, String pin) throws Exception {
        Activation run = new Activation();
        run.launch();
        run.enterCode(login, code);
        run.next(ChoosePinActivity.class);
        run.choosePin(pin);
        while (shadowOf(run.app).getNextStartedActivity() != null) ; // what Home opened on its way: the caller's test starts there
    }

    protected void launch() throws Exception {
        AndroidKeyStoreProvider.install();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b8c1d9e3a7b40");
        DeviceChecks.clearStatus(app);
        backend();
        // The launcher readies the core and the trust lists, then opens Welcome, or Home once a test here stored an
        // account: Welcome is then opened as the error screens reopen it.
        screen = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        for (int i = 0; i < 100 && shadowOf(app).peekNextStartedActivity() == null; i++) idle(100);
        screen = Robolectric.buildActivity(WelcomeActivity.class, WelcomeActivity.createDefaultIntent(app)).setup().get();
    }

    /** From Welcome: activate manually (consent the first time), the login, then the activation code. */
    protected Activity enterCode(String login, String code) throws Exception {
        tap(R.id.btn_activate_manually);
        consent();
        ((EditText) next(EnterUsernameActivity.class).findViewById(R.id.editUsername)).setText(login);
        tap(R.id.fabContinue);
        Activity codeScreen = next(EnterActivationCodeActivity.class);
        type(code);
        tap(R.id.fabContinue);
        return codeScreen;
    }

    protected void consent() throws Exception {
        if (!AppPreferences.getInstance(app).hasTalsecConsent()) {
            next(ConsentActivity.class);
            tap(R.id.btnGrant);
        }
    }

    /** The PIN, and again to confirm it, ends on Home. */
    protected void choosePin(String pin) throws Exception {
        type(pin);
        type(pin);
        next(HomeActivity.class);
    }

    /** Taps a view a second after the last action (the screens drop faster taps). */
    protected void tap(int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(id).performClick();
    }

    /** Types on the app's keyboard; the full row's last animation then ends. */
    protected void type(String digits) {
        for (char digit : digits.toCharArray()) {
            screen.findViewById(ResourceIds.btnKey0 + digit - '0').performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Waits for the app (its network work runs in real time) to open that screen, passing over others, and opens it. */
    protected <T extends Activity> T next(Class<T> expected) throws Exception {
        for (int i = 0; i < 300; i++) {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) {
                idle(100);
            } else if (intent.getComponent() != null && intent.getComponent().getClassName().equals(expected.getName())) {
                screen = Robolectric.buildActivity(expected, intent).setup().get();
                return expected.cast(screen);
            }
        }
        throw new AssertionError(expected.getSimpleName() + " not opened");
    }

    protected static void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(millis);
    }
}
