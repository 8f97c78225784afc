/*
 * Drives activation end to end under Robolectric. Each test registers users and conditions on a
 * BackendServer, walks the app's screens with the helpers inherited from host.Activation (launch,
 * enterCode, next, type, tap, choosePin), and then reads the server's state to judge the outcome.
 * start() obtains the server and launches the app before every test. resetPreferences() drops the
 * preferences singleton after every test, so no test reads another's stores. The static helpers
 * states() and active() read the server's instances list, which is why the server sits in a static
 * field.
 */
package com.zallador.idport.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextSwitcher;
import android.widget.TextView;
import app.events.AppPreferences;
import backend.BackendServer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zallador.idport.LauncherActivity;
import com.zallador.idport.R;
import com.zallador.idport.error.RootedDeviceWarningActivity;
import com.zallador.idport.main.HomeActivity;
import java.lang.reflect.Field;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import settings.ConfigClient;

/**
 * Activation from the app's start through its screens, against the backend stand-in: activation code, activation
 * code then control code, the QR code scanner, and the screens of refused codes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = host.shadows.RealViewAnimator.class)
public class ActivationJobsTest extends host.Activation {

    /**
     * Static so the static helpers below can read it; start() replaces it before each test.
     */
    private static BackendServer backend;

    @Before
    public void start() throws Exception {
        // The server is obtained before launch(), so the app starts with it already in place.
        backend = backend();
        launch();
    }

    /** The preferences singleton outlives a test's application (and its stores): each test starts afresh. */
    @After
    public void resetPreferences() throws Exception {
        // Reflection reaches the private static field and sets it to null, so the singleton built
        // during this test is not carried into the next test's application.
        Field instance = AppPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void activationCodeAndPinEndOnHome() throws Exception {
        backend.addUser("anna@bank.example", "12345678");
        enterCode("anna@bank.example", "12345678");
        next(ChoosePinActivity.class);
        type("12345678"); // too simple (not IdportHelper.isAcceptablePin): refused on the screen
        assertEquals(app.getString(R.string.choose_pin_weak_title), shown(R.id.switcherTitle));
        // An alpha above zero means the weak-PIN title is actually drawn in a visible colour, not
        // merely set on a faded-out view.
        assertTrue(Color.alpha(((TextView) ((TextSwitcher) screen.findViewById(R.id.switcherTitle)).getCurrentView()).getCurrentTextColor()) > 0);
        choosePin("13571357");
        // The outcome is read from the server rather than the app: the login must have an instance
        // there in state active.
        assertTrue(active("anna@bank.example"));
        // A fresh launcher, with the account now stored, must go to Home instead of Welcome.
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
        // Types the control code that the server holds for this login, as the text message would
        // carry it.
        type(backend.controlCode("ben@sms.example"));
        tap(R.id.fabContinue);
        next(ChoosePinActivity.class);
        choosePin("13571357");
        assertTrue(active("ben@sms.example"));
    }

    @Test
    public void otherDeviceIsKeptOrRemoved() throws Exception {
        backend.addUser("kim@bank.example", "12345678");
        backend.otherDevice("kim@bank.example");
        enterCode("kim@bank.example", "12345678");
        next(KeepInstancesActivity.class);
        tap(R.id.btnButtonTop); // keep all devices
        next(ChoosePinActivity.class);
        choosePin("13571357");
        // states() keeps the server's array order, earlier device first, so keeping both devices
        // gives two active entries.
        assertEquals("[active, active]", states("kim@bank.example"));

        // launch() starts the flow over for a second login within the same test and the same
        // server.
        launch();
        backend.addUser("lea@bank.example", "12345678");
        backend.otherDevice("lea@bank.example");
        enterCode("lea@bank.example", "12345678");
        next(KeepInstancesActivity.class);
        tap(R.id.btnButtonBottom); // remove the other devices
        next(ChoosePinActivity.class);
        choosePin("13571357");
        // Removing the other devices leaves the earlier one deactivated and the new one active.
        assertEquals("[deactivated, active]", states("lea@bank.example"));
    }

    /** The scanner hands the code to QrScanViewModel, which checks its signature with the stand-in's activation-QR key. */
    @Test
    public void signedQrCodeActivatesAndAChangedSignatureIsRefused() throws Exception {
        backend.addUser("eva@bank.example", "12345678");
        String signed = backend.activationQrCodes("eva@bank.example").get(3); // QR7|1|signature|login|code|domain
        // Index 6 is the first character after "QR7|1|" in the layout noted above, that is, the
        // start of the signature part.
        char digit = signed.charAt(6);
        // Flips that one character: a '0' becomes '1' and anything else becomes '0'. The changed
        // code therefore always differs from the signed one in exactly one place and keeps its
        // length.
        String changed = signed.substring(0, 6) + (digit == '0' ? '1' : '0') + signed.substring(7);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        tap(R.id.btn_activate_with_qr_code);
        consent();
        ActivationQrCodeScannerActivity scanner = next(ActivationQrCodeScannerActivity.class);
        // A code with a changed signature must show the error text on the scanner itself without
        // finishing it, so the same scanner can take the genuine scan that follows.
        scanner.handleResult(new Result(changed, null, null, BarcodeFormat.QR_CODE));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtWrongQrCode).getVisibility());
        assertFalse(scanner.isFinishing()); // it stays on the scanner
        scanner.handleResult(new Result(signed, null, null, BarcodeFormat.QR_CODE));
        next(LoadingUsernameActivationPinActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // it asks a second later
        next(ChoosePinActivity.class);
        choosePin("13571357");
        assertTrue(active("eva@bank.example"));
    }

    /** A QR3 code carries the activation code only: the e-mail screen asks for the login, then the PIN follows. */
    @Test
    public void qr3CodeThenTheEmailGoesOnToThePin() throws Exception {
        backend.addUser("finn@bank.example", "12345678");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        tap(R.id.btn_activate_with_qr_code);
        consent();
        // Takes element 0 of the server's QR codes for the login, where the test above took
        // element 3. Per the javadoc it is a QR3 code, so the login is asked for on the e-mail
        // screen.
        next(ActivationQrCodeScannerActivity.class).handleResult(new Result(
                backend.activationQrCodes("finn@bank.example").get(0), null, null, BarcodeFormat.QR_CODE));
        next(LoadingActivationPinActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // shows the code, then goes on
        ((EditText) next(EnterUsernameActivity.class).findViewById(R.id.editUsername)).setText("finn@bank.example");
        tap(R.id.fabContinue);
        // Gives the continue tap's work a second of virtual time to post the next screen.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        next(LoadingUsernameActivationPinActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        next(ChoosePinActivity.class);
        choosePin("13571357");
        assertTrue(active("finn@bank.example"));
    }

    /** A QR1 code's loading screen created again (turned) before it loads asks once: one code screen follows. */
    @Test
    public void loadingScreenCreatedAgainLoadsOnce() throws Exception {
        backend.addUser("gil@bank.example", "12345678");
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // recreate() destroys and rebuilds the loading screen before the main looper has run, as a
        // rotation would while its request is still pending.
        Robolectric.buildActivity(LoadingUsernameActivity.class, LoadingUsernameActivity.createIntent(app, "gil@bank.example")).setup().recreate();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        next(EnterActivationCodeActivity.class);
        // After the code screen, thirty more rounds of idling must start nothing. A second request
        // from the recreated screen would show up as another started activity.
        for (int i = 0; i < 30; i++) idle(100);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** "Continue anyway" on the rooted-device warning of a login and its code goes on with both to the PIN. */
    @Test
    public void rootWarningGoesOnWithTheLoginAndCode() throws Exception {
        backend.addUser("hal@bank.example", "12345678");
        // Builds the warning screen directly from the flow-three intent carrying the code and the
        // login, and makes it the screen that tap() acts on.
        screen = Robolectric.buildActivity(RootedDeviceWarningActivity.class,
                RootedDeviceWarningActivity.createFlowThreeIntent(app, "12345678", "hal@bank.example")).setup().get();
        tap(R.id.btnButtonTop);
        next(LoadingUsernameActivationPinActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        next(ChoosePinActivity.class);
    }

    @Test
    public void welcomeCreatedAgainTakesTheConfigsColours() throws Exception {
        Intent intent = WelcomeActivity.createIntent(app, "no-domain"); // as the launcher opens it without an account
        Robolectric.buildActivity(WelcomeActivity.class, intent).setup(); // asks for the domain's config
        ConfigClient configs = new ConfigClient(app);
        // Waits, for up to 100 rounds, until the config client has stored a revision for the
        // domain, which the first Welcome's request brings about.
        for (int i = 0; i < 100 && configs.getStoredRevision("no-domain") == null; i++) idle(100);
        // A second Welcome built from the same intent now finds the stored revision, so its root
        // background must be the colour named by welcome.bg.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        assertEquals(Color.parseColor(configs.getStoredRevision("no-domain").getOptString("welcome.bg")),
                ((ColorDrawable) welcome.findViewById(R.id.constraint_root_view).getBackground()).getColor());
        assertTrue(AppPreferences.getInstance(app).hasUiConfig());
    }

    @Test
    public void refusedCodesShowTheirScreens() throws Exception {
        backend.addUser("used@bank.example", "12345678");
        // useCode and expireCode set the refusal on the server before the code is entered; each
        // refusal leads to its own screen.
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
        // The wrong code is entered here, and the returned code screen is kept so the test can
        // return to it after each refusal.
        Activity codeScreen = enterCode("cara@bank.example", "11223344");
        // The first wrong try shows WrongCombination, and back returns to the code screen. The
        // inherited screen field must point at that code screen again before type and tap are
        // used.
        next(WrongCombinationActivity.class).onBackPressed();
        screen = codeScreen;
        type("11223344");
        tap(R.id.fabContinue);
        // The second wrong try shows the last-try screen, and the third try below blocks the code.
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
        // A single wrong control code already leads to the blocked screen, unlike the three tries
        // allowed for the activation code above.
        type("00000000");
        tap(R.id.fabContinue);
        next(ControlCodeBlockedActivity.class);
    }

    /**
     * The bottom button of a refusal screen leads back to Welcome, where the next login can start.
     */
    private void startAgain() throws Exception {
        tap(R.id.btnButtonBottom);
        next(WelcomeActivity.class);
    }

    /**
     * Reads the text of the TextSwitcher's current child, which is what the switcher shows right
     * now.
     */
    private String shown(int switcher) {
        return ((TextView) ((TextSwitcher) screen.findViewById(switcher)).getCurrentView()).getText().toString();
    }

    /** The states of the login's instances at the stand-in, the other device's first. */
    private static String states(String login) throws Exception {
        // Collects the state of each instance with this login in the server's array order.
        // List.toString gives the "[a, b]" form the test compares, and an unknown login gives
        // "[]".
        java.util.List<String> states = new java.util.ArrayList<>();
        JSONArray instances = backend.state().getJSONArray("instances");
        for (int i = 0; i < instances.length(); i++) {
            if (instances.getJSONObject(i).getString("login").equals(login)) states.add(instances.getJSONObject(i).getString("state"));
        }
        return states.toString();
    }

    /**
     * Returns true as soon as one instance of the login is active; other instances of the same
     * login, in any state, do not matter.
     */
    private static boolean active(String login) throws Exception {
        JSONArray instances = backend.state().getJSONArray("instances");
        for (int i = 0; i < instances.length(); i++) {
            if (instances.getJSONObject(i).getString("login").equals(login)
                    && instances.getJSONObject(i).getString("state").equals("active")) return true;
        }
        return false;
    }
}
