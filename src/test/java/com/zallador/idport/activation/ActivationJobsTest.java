package com.zallador.idport.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextSwitcher;
import android.widget.TextView;
import app.events.AppPreferences;
import app.resources.ResourceIds;
import backend.BackendServer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zallador.idport.LauncherActivity;
import com.zallador.idport.R;
import com.zallador.idport.main.HomeActivity;
import com.zallador.presentation.view.consent.ConsentActivity;
import host.DeviceChecks;
import host.keystore.AndroidKeyStoreProvider;
import java.lang.reflect.Field;
import java.time.Duration;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Activation from the app's start through its screens, against the backend stand-in: activation code, activation
 * code then control code, the QR code scanner, and the screens of refused codes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = host.shadows.RealViewAnimator.class)
public class ActivationJobsTest {

    /** One stand-in for the JVM: the platform's trusted certificates (its CA) are read once. */
    private static BackendServer backend;
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity screen;

    @Before
    public void start() throws Exception {
        AndroidKeyStoreProvider.install();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b8c1d9e3a7b40");
        DeviceChecks.clearStatus(app);
        if (backend == null) {
            backend = BackendServer.start(0);
            host.BackendSettings.pointAt(backend);
        }
        // The launcher readies the core and the trust lists, then opens Welcome, or Home once a test here stored an
        // account: Welcome is then opened as the error screens reopen it.
        screen = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        for (int i = 0; i < 100 && shadowOf(app).peekNextStartedActivity() == null; i++) idle(100);
        screen = Robolectric.buildActivity(WelcomeActivity.class, WelcomeActivity.createDefaultIntent(app)).setup().get();
    }

    /** The preferences singleton outlives a test's application (and its stores): each test starts afresh. */
    @After
    public void resetPreferences() throws Exception {
        Field instance = AppPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void activationCodeAndPinEndOnHome() throws Exception {
        backend.addUser("anna@bank.example", "12345678");
        enterCode("anna@bank.example", "12345678");
        next(ChoosePinActivity.class);
        type("12345678"); // too simple (IdportHelper.isWeakPin): refused on the screen
        assertEquals(app.getString(R.string.choose_pin_weak_title), shown(R.id.switcherTitle));
        choosePin();
        assertTrue(active("anna@bank.example"));
        Robolectric.buildActivity(LauncherActivity.class).setup(); // the app opened again: its stored account
        next(HomeActivity.class);
    }

    @Test
    public void activationCodeThenControlCodeEndsOnHome() throws Exception {
        backend.addUser("ben@sms.example", "24682468");
        backend.requireControlCode("sms.example");
        enterCode("ben@sms.example", "24682468");
        next(EnterControlCodeActivity.class);
        assertTrue(shown(R.id.switcherHint).startsWith("We sent a control code by text message")); // as the stand-in did
        type(backend.controlCode("ben@sms.example"));
        tap(R.id.fabContinue);
        next(ChoosePinActivity.class);
        choosePin();
        assertTrue(active("ben@sms.example"));
    }

    /** The scanner hands the code to QrScanViewModel, whose signing key (YOUR_QR_SIGNING_KEY) is a placeholder. */
    @Test
    public void scannedQrCodeIsRefusedAndTheCodeCanBeEnteredManually() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        tap(R.id.btn_activate_with_qr_code);
        consent();
        next(ActivationQrCodeScannerActivity.class).handleResult(new Result(
                "QR7|1|0A1B2C3D|anna@bank.example|bank.example|12345678", null, null, BarcodeFormat.QR_CODE));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtWrongQrCode).getVisibility());
        tap(R.id.btnEnterManually);
        next(EnterUsernameActivity.class);
    }

    @Test
    public void refusedCodesShowTheirScreens() throws Exception {
        backend.addUser("used@bank.example", "12345678");
        backend.useCode("used@bank.example");
        enterCode("used@bank.example", "12345678");
        next(ActivationCodeUsedActivity.class);
        startAgain();
        backend.addUser("old@bank.example", "12345678");
        backend.expireCode("old@bank.example");
        enterCode("old@bank.example", "12345678");
        next(ExpiredActivationCodeActivity.class);
        startAgain();

        backend.addUser("cara@bank.example", "12345678");
        Activity codeScreen = enterCode("cara@bank.example", "11223344");
        next(WrongCombinationActivity.class).onBackPressed();
        screen = codeScreen;
        type("11223344");
        tap(R.id.fabContinue);
        next(WrongCombinationLastTryActivity.class).onBackPressed();
        screen = codeScreen;
        type("11223344");
        tap(R.id.fabContinue);
        next(ActivationCodeBlockedActivity.class);
        startAgain();

        backend.addUser("dan@sms.example", "24682468");
        backend.requireControlCode("sms.example");
        enterCode("dan@sms.example", "24682468");
        next(EnterControlCodeActivity.class);
        type("00000000");
        tap(R.id.fabContinue);
        next(ControlCodeBlockedActivity.class);
    }

    /** From Welcome: activate manually (consent the first time), the login, then the activation code. */
    private Activity enterCode(String login, String code) throws Exception {
        tap(R.id.btn_activate_manually);
        consent();
        ((EditText) next(EnterUsernameActivity.class).findViewById(R.id.editUsername)).setText(login);
        tap(R.id.fabContinue);
        Activity codeScreen = next(EnterActivationCodeActivity.class);
        type(code);
        tap(R.id.fabContinue);
        return codeScreen;
    }

    private void startAgain() throws Exception {
        tap(R.id.btnButtonBottom);
        next(WelcomeActivity.class);
    }

    private void consent() throws Exception {
        if (!AppPreferences.getInstance(app).hasTalsecConsent()) {
            next(ConsentActivity.class);
            tap(R.id.btnGrant);
        }
    }

    /** The PIN, and again to confirm it, ends on Home. */
    private void choosePin() throws Exception {
        type("13571357");
        type("13571357");
        next(HomeActivity.class);
    }

    private String shown(int switcher) {
        return ((TextView) ((TextSwitcher) screen.findViewById(switcher)).getCurrentView()).getText().toString();
    }

    /** Taps a view a second after the last action (the screens drop faster taps). */
    private void tap(int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(id).performClick();
    }

    /** Types on the app's keyboard; the full row's last animation then ends. */
    private void type(String digits) {
        for (char digit : digits.toCharArray()) {
            screen.findViewById(ResourceIds.btnKey0 + digit - '0').performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Waits for the app (its network work runs in real time) to open that screen, passing over others, and opens it. */
    private <T extends Activity> T next(Class<T> expected) throws Exception {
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

    private static void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(millis);
    }

    private static boolean active(String login) throws Exception {
        JSONArray instances = backend.state().getJSONArray("instances");
        for (int i = 0; i < instances.length(); i++) {
            if (instances.getJSONObject(i).getString("login").equals(login)
                    && instances.getJSONObject(i).getString("state").equals("active")) return true;
        }
        return false;
    }
}
