package com.zallador.idport.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import app.resources.ResourceIds;
import activation.callback.ActivationListener;
import com.zallador.idport.main.otp.GenerateOtpActivity;
import com.zallador.idport.main.otp.OtpGeneratedActivity;
import com.zallador.idport.main.otp.OtpGeneratingFailedActivity;
import android.provider.Settings;
import app.auth.AuthToken;
import app.biometric.PinAuthenticator;
import app.events.AppPreferences;
import app.monitor.core.SecurityEngine;
import app.result.Either;
import app.security2.TrustedSslProvider;
import account.sdk.AccountService;
import backend.BackendServer;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.zallador.idport.utils.AuthFlowHelper;
import com.zallador.sensitiveuserinputview.SecureString;
import input.ErrorCallbackView;
import input.PinEntryView;
import input.ResultView;
import input.SecureInputListener;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import account.sdk.AccountVault;
import com.zallador.idport.utils.SessionCache;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import android.widget.TextSwitcher;
import com.zallador.idport.main.changepin.ChangePinActivity;
import com.zallador.idport.main.changepin.PinChangedSuccessfulyActivity;
import javax.net.ssl.SSLContext;
import org.json.JSONObject;
import org.junit.After;
import org.robolectric.shadows.ShadowDialog;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zallador.idport.activation.WelcomeActivity;
import security.util.SecureInputEvents;
import settings.ClientSecurity;
import settings.ConfigCallback;
import trustdata.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.device.info2.CmsdkCore;
import app.events.TimberLogger;
import app.events.TrustListClient;
import com.zallador.idport.R;
import com.zallador.idport.main.help.HelpListActivity;
import com.zallador.idport.talsec.CheckDeviceActivity;
import com.zallador.idport.utils.IdportHelper;
import host.keystore.AndroidKeyStoreProvider;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen and the jobs it opens, for an account activated against the backend stand-in, or with none. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    private static final String LOGIN = "anna@bank.example", DOMAIN = "bank.example", PIN = "13571357";
    private final Context ctx = RuntimeEnvironment.getApplication();
    private BackendServer backend;

    @Before
    public void initCore() throws Exception {
        AndroidKeyStoreProvider.install();
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1d0c4b3a291807"); // a device has one
        // The device checks keep their id and two status bytes under one blanked (hidden-string) key, so their status
        // is empty and "Talsec is not running" stops every request; the store is given a value that serves as both,
        // and the checks restart on it as in a new process.
        ctx.getSharedPreferences("", Context.MODE_PRIVATE).edit().putString("", "AAA=").commit();
        Field engine = SecurityEngine.class.getDeclaredField("instance");
        engine.setAccessible(true);
        engine.set(null, null);
        SecureInputEvents.init(ctx);
        // as LauncherActivity does before any screen
        assertEquals(0, CmsdkCore.init(ctx, IdportHelper.buildConfig(null), new TimberLogger(), null));
        new TrustListClient().configureSsl(null);
    }

    @After
    public void stop() throws IllegalAccessException {
        if (backend != null) backend.close();
        // the app's singletons outlive a test's application (and keep its account and server): the next test starts anew
        for (Class<?> type : new Class<?>[]{SessionCache.class, AccountVault.class, AccountService.class, AppPreferences.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    private void activate() throws Exception {
        activate(2);
    }

    /** Activates an account against the stand-in with the calls the activation screens' presenters make; the stand-in
     *  chooses the crypto configuration type (1: the device itself checks the PIN). */
    private void activate(int algType) throws Exception {
        backend = BackendServer.start(0);
        backend.addUser(LOGIN, "12345678");
        backend.algType(LOGIN, algType);
        TrustedSslProvider trust = trustListOfTheStandIn();
        // The config server of the stand-in (the app names it without the test's port).
        ClientSecurity.setAppIdAndSsl(backend.baseUrl(), ((Either.Right<SSLContext>) trust.getSslContext(null)).getRight());
        IdportHelper.sendMessage(ctx, LOGIN, null, callback(ConfigCallback.class, await("onSuccess")));
        waitFor();
        AppPreferences.getInstance(ctx).setTmpDomain(DOMAIN);
        assertEquals(0, new TrustListClient().verifySignature(ctx, new TimberLogger(), Collections.singletonMap(DOMAIN, trust)));
        AtomicReference<Object[]> pinStep = await("hidePin");
        AuthFlowHelper.initiateSession(ctx, LOGIN, new SecureString("12345678".toCharArray()),
                callback(SecureInputListener.class, pinStep), callback(PinEntryView.class, pinStep),
                callback(ErrorCallbackView.class, pinStep));
        waitFor();
        AuthFlowHelper.finishTransaction(AccountService.getInstance(ctx), new JSONObject("{\"keepInstances\": false}"),
                new PinAuthenticator(PIN.getBytes(StandardCharsets.UTF_8)), callback(ResultView.class, await("dismissOutcome")));
        waitFor();
    }

    @Test
    public void homeShowsItsTabs() throws Exception {
        activate();
        Activity home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.newIntent(ctx)).setup().get();
        assertEquals(3, ((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).getItemsCount());
    }

    @Test
    public void changedPinGeneratesAnOtp() throws Exception {
        activate();
        String newPin = "24682468";
        awaitNext(changePin(PIN, newPin), PinChangedSuccessfulyActivity.class);
        awaitNext(otpScreen(newPin), OtpGeneratedActivity.class);
    }

    @Test
    public void deviceNameIsSavedAndShown() throws Exception {
        activate();
        Activity home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.newIntent(ctx)).setup().get();
        ((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).setCurrentItem(2); // account tab
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.findViewById(2131362524).performClick(); // device name
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.editDeviceName) != null, "name dialog");
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.editDeviceName)).setText("Anna phone");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnChangeDeviceName).performClick();
        TextView shown = home.findViewById(R.id.txtDeviceName);
        until(() -> "Anna phone".contentEquals(shown.getText()), "name shown");
        assertEquals("Anna phone", backend.state().getJSONArray("instances").getJSONObject(0).getJSONObject("properties").getString("case.name"));
    }

    @Test
    public void deactivateReturnsToWelcome() throws Exception {
        activate();
        Activity home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.newIntent(ctx)).setup().get();
        ((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).setCurrentItem(2); // account tab
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the rows drop taps in the first 800 ms
        home.findViewById(2131362523).performClick(); // deactivate this device
        until(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && home.getString(R.string.title_leave_pairing)
                .contentEquals(((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText()), "leave-pairing prompt");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        awaitNext(home, WelcomeActivity.class);
    }

    /** The change-PIN screen after the current PIN and the new one twice. */
    private Activity changePin(String current, String newPin) throws InterruptedException {
        Activity change = Robolectric.buildActivity(ChangePinActivity.class, ChangePinActivity.createIntent(ctx)).setup().get();
        enterPin(change, current);
        TextSwitcher title = change.findViewById(R.id.switcherTitle);
        until(() -> change.getString(2131886181).contentEquals(((TextView) title.getCurrentView()).getText()), "new PIN prompt");
        enterPin(change, newPin);
        enterPin(change, newPin);
        return change;
    }

    /** The offline tab's PIN screen, with the PIN typed. */
    private Activity otpScreen(String pin) {
        Activity home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.newIntent(ctx)).setup().get();
        home.findViewById(2131362302).performClick(); // offline tab: generate OTP
        Activity pinScreen = Robolectric.buildActivity(GenerateOtpActivity.class, next(home, GenerateOtpActivity.class)).setup().get();
        enterPin(pinScreen, pin);
        return pinScreen;
    }

    /** Types the PIN and tells the screen the PIN row is full (its last dot's fade-in ends). */
    private static void enterPin(Activity screen, String pin) {
        typePin(screen, pin);
        ((ActivationListener) screen).onActivationChanged();
    }

    private static void typePin(Activity screen, String pin) {
        int[] keys = {ResourceIds.btnKey0, ResourceIds.btnKey1, ResourceIds.btnKey2, ResourceIds.btnKey3, ResourceIds.btnKey4,
                ResourceIds.btnKey5, ResourceIds.btnKey6, ResourceIds.btnKey7, ResourceIds.btnKey8, ResourceIds.btnKey9};
        for (char digit : pin.toCharArray()) screen.findViewById(keys[digit - '0']).performClick();
    }

    /** The next activity the screen started of that class (others it started on the way are passed over). */
    private static Intent next(Activity from, Class<?> screen) {
        for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) return intent;
        }
        return null;
    }

    private static Intent awaitNext(Activity from, Class<?> screen) throws InterruptedException {
        Intent[] intent = {null};
        until(() -> (intent[0] = next(from, screen)) != null, "no " + screen.getSimpleName());
        return intent[0];
    }

    /** Runs the main looper until done (the SDK's tasks run on background threads). */
    private static void until(BooleanSupplier done, String what) throws InterruptedException {
        boolean ok = false;
        for (int i = 0; i < 300 && !(ok = done.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(what, ok);
    }

    @Test
    public void tappedHelpItemOpensItsDetail() {
        Activity list = Robolectric.buildActivity(HelpListActivity.class,
                HelpListActivity.getStartIntent(RuntimeEnvironment.getApplication())).setup().visible().get();
        RecyclerView items = list.findViewById(R.id.recyclerViewHelpItems);
        items.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 480, 800);
        View first = items.getChildAt(0);
        float x = first.getX() + first.getWidth() / 2f, y = first.getY() + first.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        items.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        items.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        Activity detail = Robolectric.buildActivity(com.zallador.idport.main.help.HelpDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals(HelpListActivity.loadHelpItems(list).get(0).getTitle(),
                ((TextView) detail.findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void aboutShowsTheVersionAndDeviceCheckItsRows() {
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Version 1.0 (1)", ((TextView) about.findViewById(R.id.txtVersion)).getText().toString());

        Activity check = Robolectric.buildActivity(CheckDeviceActivity.class).setup().get();
        assertTrue(((RecyclerView) check.findViewById(R.id.recyclerCheckDevice)).getAdapter().getItemCount() > 0);
    }

    private AtomicReference<Object[]> expected;
    private String expectedCall;

    private AtomicReference<Object[]> await(String call) {
        expectedCall = call;
        return expected = new AtomicReference<>();
    }

    private void waitFor() throws InterruptedException {
        until(() -> expected.get() != null, "no callback " + expectedCall);
        Object[] got = expected.get();
        assertEquals(expectedCall + " " + Arrays.toString(got), expectedCall, got[0]);
    }

    @SuppressWarnings("unchecked")
    private static <T> T callback(Class<T> type, AtomicReference<Object[]> call) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) return method.invoke(call, args);
            Object[] got = {method.getName(), args == null ? null : args.length > 0 ? args[args.length - 1] : null};
            if (got[1] instanceof Throwable) ((Throwable) got[1]).printStackTrace();
            call.set(got);
            return null;
        });
    }

    /** A trust list naming the stand-in's CA, signed with a key bundle as a deployment supplies it. */
    private TrustedSslProvider trustListOfTheStandIn() throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        RSAPublicKey pub = (RSAPublicKey) pair.getPublic();
        byte[] text = ("{\"keys\":[{\"name\":\"k1\",\"algorithm\":\"RSA\",\"modulus\":\"" + b64(pub.getModulus().toByteArray())
                + "\",\"exponent\":\"" + b64(pub.getPublicExponent().toByteArray()) + "\"}]}").getBytes(StandardCharsets.UTF_8);
        byte[] encoded = new byte[text.length];
        for (int i = 0; i < text.length; i++) encoded[text.length - 1 - i] = (byte) ~text[i];
        AuthToken token = (AuthToken) ((Either.Right<?>) AuthToken.Companion.decode(b64(encoded))).getRight();
        TrustedSslProvider provider = new TrustedSslProvider(token, "case_" + DOMAIN, ctx, null, null);
        String ca = backend.caPem().replaceAll("-----[A-Z ]+-----|\\s", "");
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(new Bundle(1, Collections.singletonList(ca), "k1", "").signedData());
        provider.verify(new Bundle(1, Collections.singletonList(ca), "k1", b64(signer.sign())));
        return provider;
    }

    private static String b64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    @Test
    public void typeOneAccountGeneratesAnOtpWithThePinOnly() throws Exception {
        activate(1);
        Activity otp = Robolectric.buildActivity(OtpGeneratedActivity.class, awaitNext(otpScreen(PIN), OtpGeneratedActivity.class)).setup().get();
        assertTrue(((TextView) otp.findViewById(R.id.txt_otp)).getText().toString().replace(" ", "").matches("\\d{8}"));
        awaitNext(otpScreen("11111111"), OtpGeneratingFailedActivity.class); // the PIN-derived key fails the padding
    }

    @Test
    public void accountRowSwitchesFingerprintOnWithThePin() throws Exception {
        // a fingerprint sensor with one enrolled finger (so the activation asks for fingerprint too)
        shadowOf(ctx.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_FINGERPRINT, true);
        org.robolectric.shadows.ShadowFingerprintManager sensor = org.robolectric.shadow.api.Shadow.extract(ctx.getSystemService(android.hardware.fingerprint.FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        activate();
        Activity home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.newIntent(ctx)).setup().get();
        ((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).setCurrentItem(2); // account tab
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.findViewById(R.id.viewFingerprints).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(ResourceIds.btnKey0) != null, "PIN dialog");
        typeOnFingerprintDialog(home, "11111111"); // a wrong PIN: the stand-in answers 101
        until(() -> home.getString(2131886628).contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_title)).getText()), "101 title");
        typeOnFingerprintDialog(home, PIN);
        until(() -> AppPreferences.getInstance(ctx).isFingerprintAllowed(), "fingerprint allowed");
        assertTrue(((android.widget.CompoundButton) home.findViewById(R.id.switchFingerprint)).isChecked());
    }

    /** Types the PIN on the fingerprint dialog's keyboard and tells the dialog its PIN row is full. */
    private static void typeOnFingerprintDialog(Activity home, String pin) {
        for (char digit : pin.toCharArray()) ShadowDialog.getLatestDialog().findViewById(ResourceIds.btnKey0 + digit - '0').performClick();
        ((ActivationListener) ((HomeActivity) home).getSupportFragmentManager().findFragmentByTag("fragment_pin_fp")).onActivationChanged();
    }
}
