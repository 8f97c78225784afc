/*
 * Tests the main screen and the jobs it opens, each test activating an account of its own against
 * a BackendServer through host.Activation. Most steps build each activity directly from the intent
 * the previous screen started, found with next() or awaitNext(). until() polls a condition while
 * running the main looper, because the SDK's work runs on background threads. The instance field
 * holds the index this test's account takes in the server's instances list, and standIn(),
 * transaction() and state() all read it. stop() clears the static fields of the app's singletons
 * after each test, so accounts and servers do not leak into the next.
 */
package com.zallador.idport.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import app.resources.ResourceIds;
import com.zallador.idport.main.otp.GenerateOtpActivity;
import com.zallador.idport.main.otp.OtpGeneratedActivity;
import com.zallador.idport.main.otp.OtpGeneratingFailedActivity;
import app.events.AppPreferences;
import account.sdk.AccountService;
import backend.BackendServer;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import account.sdk.AccountVault;
import com.zallador.idport.utils.SessionCache;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import android.widget.TextSwitcher;
import com.zallador.idport.main.changepin.ChangePinActivity;
import com.zallador.idport.main.changepin.PinChangedSuccessfulyActivity;
import org.junit.After;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import com.zallador.idport.LauncherActivity;
import com.zallador.idport.error.NetworkErrorActivity;
import com.zallador.idport.transaction.TransactionDetailActivity;
import com.zallador.idport.transaction.models.OnlineTransaction;
import com.zallador.idport.utils.push.MyFirebaseMessagingService;
import org.json.JSONObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zallador.idport.activation.WelcomeActivity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.zallador.idport.R;
import com.zallador.idport.main.help.HelpListActivity;
import com.zallador.idport.talsec.CheckDeviceActivity;
import org.junit.Test;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.widget.CompoundButton;
import com.zallador.idport.transaction.TransactionApprovedActivity;
import com.zallador.idport.transaction.TransactionDetailActivity;
import com.zallador.idport.transaction.TransactionLoadingActivity;
import com.zallador.idport.transaction.nfc.AttachNfcCardActivity;
import java.util.HexFormat;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;
import com.zallador.idport.utils.push.MarkAsReadTransactionReceiver;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen and the jobs it opens, for an account activated against the backend stand-in, or with none. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = host.shadows.RealViewAnimator.class)
public class HomeJobsTest {

    /**
     * The PIN every activation here chooses and most tests type back.
     */
    private static final String PIN = "13571357";
    /**
     * A version-1 payment offer from channel "bank" with showKeyboard set. message() and the tests
     * build their offers from it by replacing or adding keys.
     */
    private static final String PAYMENT = "{\"version\":1,\"channel\":{\"tpp\":false,\"id\":\"bank\"},\"showKeyboard\":1,"
            + "\"header\":{\"title\":\"Payment\",\"summary1\":\"10 EUR\"}}";
    private final Context ctx = RuntimeEnvironment.getApplication();
    private BackendServer backend;
    /**
     * The length of the server's instances array read just before the user is added, so it indexes
     * this test's instance only if the server appends new instances at the end.
     */
    private int instance;

    @After
    public void stop() throws IllegalAccessException {
        // the app's singletons outlive a test's application (and keep its account and server): the next test starts anew
        for (Class<?> type : new Class<?>[]{SessionCache.class, AccountVault.class, AccountService.class, AppPreferences.class}) {
            for (Field field : type.getDeclaredFields()) {
                // Only static, non-final reference fields are cleared. Static final fields cannot
                // be set through reflection, and a primitive field cannot take null.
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

    /** Activates an account of its own through the app's screens against the stand-in, which chooses the crypto
     *  configuration type (1: the device itself checks the PIN). */
    private void activate(int algType) throws Exception {
        backend = host.Activation.backend();
        instance = backend.state().getJSONArray("instances").length();
        String login = "anna" + instance + "@bank.example";
        backend.addUser(login, "12345678");
        // The configuration type is set on the user before activation, so it applies from the
        // first step.
        backend.algType(login, algType);
        host.Activation.activate(login, "12345678", PIN);
    }

    @Test
    public void homeShowsItsTabs() throws Exception {
        activate();
        Activity home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.newIntent(ctx)).setup().get();
        assertEquals(3, ((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).getItemsCount());
        // Home is then built again with the adapter reporting no Bluetooth, and it must still show
        // three tabs.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false); // a device without Bluetooth
        home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.newIntent(ctx)).setup().get();
        assertEquals(3, ((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).getItemsCount());
    }

    @Test
    public void changedPinGeneratesAnOtp() throws Exception {
        activate();
        String newPin = "24682468";
        // The PIN change must reach the success screen before the OTP screen is tried, and only
        // the new PIN is typed there.
        awaitNext(changePin(PIN, newPin), PinChangedSuccessfulyActivity.class);
        awaitNext(otpScreen(newPin), OtpGeneratedActivity.class);
    }

    @Test
    public void deviceNameIsSavedAndShown() throws Exception {
        activate();
        Activity home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.newIntent(ctx)).setup().get();
        ((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).setCurrentItem(2); // account tab
        // As in the deactivate test below, the rows drop taps at first, so a second of virtual
        // time passes before the row is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.findViewById(2131362524).performClick(); // device name
        // Waits until the latest dialog is the one holding the name field, not any earlier dialog.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.editDeviceName) != null, "name dialog");
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.editDeviceName)).setText("Anna phone");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnChangeDeviceName).performClick();
        TextView shown = home.findViewById(R.id.txtDeviceName);
        // The row shows the new name only once the save is done, so it is polled. The server must
        // then hold the name under properties case.name.
        until(() -> "Anna phone".contentEquals(shown.getText()), "name shown");
        assertEquals("Anna phone", standIn().getJSONObject("properties").getString("case.name"));
    }

    @Test
    public void deactivateReturnsToWelcome() throws Exception {
        activate();
        Activity home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.newIntent(ctx)).setup().get();
        ((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).setCurrentItem(2); // account tab
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the rows drop taps in the first 800 ms
        home.findViewById(2131362523).performClick(); // deactivate this device
        // Waits for the leave-pairing MaterialDialog in particular, matched by its title, because
        // another dialog could be the latest.
        until(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && home.getString(R.string.title_leave_pairing)
                .contentEquals(((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText()), "leave-pairing prompt");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming must end on Welcome.
        awaitNext(home, WelcomeActivity.class);
        // a notification's button pressed with no account left: the action fails and says so
        new MarkAsReadTransactionReceiver().onReceive(ctx, new Intent().putExtra("trx_id", "0a1b2c3d-4e5f-6071-8293-a4b5c6d7e8f9"));
        assertEquals(ctx.getString(R.string.mark_as_read_transaction_failed), ShadowToast.getTextOfLatestToast());
    }

    /** The change-PIN screen after the current PIN and the new one twice. */
    private Activity changePin(String current, String newPin) throws InterruptedException {
        // Enters the current PIN, waits for the title to switch to the new-PIN prompt, and then
        // types the new PIN twice.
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
        // A fresh Home each call; tapping the offline tab makes Home start the GenerateOtpActivity
        // that is built from its intent.
        Activity home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.newIntent(ctx)).setup().get();
        home.findViewById(2131362302).performClick(); // offline tab: generate OTP
        Activity pinScreen = Robolectric.buildActivity(GenerateOtpActivity.class, next(home, GenerateOtpActivity.class)).setup().get();
        enterPin(pinScreen, pin);
        return pinScreen;
    }

    /** Types the PIN (the PIN row's last dot, its fade-in run, tells the screen the row is full). */
    private static void enterPin(Activity screen, String pin) {
        // Entry d of the array holds the key for digit d.
        int[] keys = {ResourceIds.btnKey0, ResourceIds.btnKey1, ResourceIds.btnKey2, ResourceIds.btnKey3, ResourceIds.btnKey4,
                ResourceIds.btnKey5, ResourceIds.btnKey6, ResourceIds.btnKey7, ResourceIds.btnKey8, ResourceIds.btnKey9};
        // digit - '0' turns the character into its index, e.g. '7' - '0' = 7 selects btnKey7. A
        // non-digit character falls outside the ten entries and throws.
        for (char digit : pin.toCharArray()) screen.findViewById(keys[digit - '0']).performClick();
        // A second of virtual time runs the last dot's fade-in, which is what tells the screen the
        // row is full.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The next activity the screen started of that class (others it started on the way are passed over). */
    private static Intent next(Activity from, Class<?> screen) {
        // Each getNextStartedActivity call removes the intent from the queue, so intents of other
        // classes read on the way are lost to later calls. The method returns null when none
        // matches.
        for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) return intent;
        }
        return null;
    }

    private static Intent awaitNext(Activity from, Class<?> screen) throws InterruptedException {
        // A one-element array carries the found intent out of the lambda, which may capture only
        // effectively final locals.
        Intent[] intent = {null};
        until(() -> (intent[0] = next(from, screen)) != null, "no " + screen.getSimpleName());
        return intent[0];
    }

    /** Runs the main looper until done (the SDK's tasks run on background threads). */
    private static void until(BooleanSupplier done, String what) throws InterruptedException {
        boolean ok = false;
        // At most 300 rounds, each running 100 ms of main-looper time and then sleeping 50 ms of
        // real time for background threads, so about 15 s of real waiting at worst. The condition
        // is checked before each round, and ok keeps the result of the last check.
        for (int i = 0; i < 300 && !(ok = done.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // Fails with the given text if the condition never held.
        assertTrue(what, ok);
    }

    @Test
    public void tappedHelpItemOpensItsDetail() {
        Activity list = Robolectric.buildActivity(HelpListActivity.class,
                HelpListActivity.getStartIntent(RuntimeEnvironment.getApplication())).setup().visible().get();
        RecyclerView items = list.findViewById(R.id.recyclerViewHelpItems);
        // Measuring and laying out at 480 by 800 px makes the RecyclerView create its item views,
        // so getChildAt(0) returns a sized view.
        items.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 480, 800);
        View first = items.getChildAt(0);
        // The centre of the first item in the list's coordinates, where the tap lands.
        float x = first.getX() + first.getWidth() / 2f, y = first.getY() + first.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down event and an up event at the same point, 50 ms apart, form the tap the item's
        // click handling receives.
        items.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        items.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        // The list's started intent builds the detail screen, whose title must equal the first
        // help item's title.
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

    @Test
    public void typeOneAccountGeneratesAnOtpWithThePinOnly() throws Exception {
        // Per activate's javadoc, type 1 means the device itself checks the PIN.
        activate(1);
        Activity pinScreen = otpScreen("11111111");
        awaitNext(pinScreen, OtpGeneratingFailedActivity.class); // the PIN-derived key fails the padding
        enterPin(pinScreen, PIN); // the PIN screen, below the failed one, takes a new PIN
        Activity otp = Robolectric.buildActivity(OtpGeneratedActivity.class, awaitNext(pinScreen, OtpGeneratedActivity.class)).setup().get();
        // Spaces are removed before the check, so an OTP shown in groups must still be exactly
        // eight digits.
        assertTrue(((TextView) otp.findViewById(R.id.txt_otp)).getText().toString().replace(" ", "").matches("\\d{8}"));
    }

    @Test
    public void newPushTokenIsTheInstancesAtTheStandIn() throws Exception {
        activate();
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("abc123"); // as Firebase hands it
        // The token must arrive in this instance's record on the server, read through standIn().
        until(() -> "abc123".equals(standIn().optString("pushToken")), "push token at the stand-in");
    }

    @Test
    public void transactionLinkOpensItsDetail() throws Exception {
        activate();
        // The offer adds a detail list with one IBAN row to the base payment. offerTransaction
        // returns the id that the link carries.
        String id = backend.offerTransaction(standIn().getString("instanceId"), 1, new JSONObject(PAYMENT)
                .put("detail", new JSONArray().put(new JSONObject().put("label", "IBAN").put("value", "CZ12"))), 600_000);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("idport://transaction?id=" + id)).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(LauncherActivity.class.getName(), ctx.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, link).setup().get();
        // Launcher, then Home, then the detail screen, each found from the intent the previous
        // screen started.
        Activity home = Robolectric.buildActivity(HomeActivity.class, awaitNext(launcher, HomeActivity.class)).setup().get();
        Intent detail = awaitNext(home, TransactionDetailActivity.class);
        // The parcelable extra must carry the offered transaction's id.
        assertEquals(id, ((OnlineTransaction) detail.getParcelableExtra("TransactionDetailViewModel.INTENT_ONLINE_TRANSACTION"))
                .getCmTransaction().getTransactionId());
    }

    @Test
    public void launcherWithoutConnectionShowsTheNetworkErrorThenHome() throws Exception {
        activate();
        ConnectivityManager connectivity = ctx.getSystemService(ConnectivityManager.class);
        // The current network is saved here so it can be put back after the offline launch.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        Activity error = Robolectric.buildActivity(NetworkErrorActivity.class, awaitNext(launcher.get(), NetworkErrorActivity.class)).setup().get();
        // The launcher is paused and stopped, as when the error screen covers it, and it is
        // restarted below.
        launcher.pause().stop();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the button drops taps in the first 800 ms
        error.findViewById(R.id.btnButtonBottom).performClick();
        assertTrue(error.isFinishing());
        // Back on the launcher with the network restored, the launcher must now go on to Home.
        launcher.restart().resume();
        awaitNext(launcher.get(), HomeActivity.class);
    }

    /** This test's instance as the stand-in keeps it. */
    private JSONObject standIn() {
        try {
            // JSONException is wrapped as an unchecked exception, so this method can be called
            // inside until() conditions, which cannot throw checked exceptions.
            return backend.state().getJSONArray("instances").getJSONObject(instance);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void accountRowSwitchesFingerprintOnWithThePin() throws Exception {
        // The fingerprint sensor is set up before activation.
        host.Activation.fingerprintSensor(ctx);
        activate();
        Activity home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.newIntent(ctx)).setup().get();
        ((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).setCurrentItem(2); // account tab
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Tapping the fingerprint row asks for the PIN in a dialog before fingerprint is turned
        // on.
        home.findViewById(R.id.viewFingerprints).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(ResourceIds.btnKey0) != null, "PIN dialog");
        typeOnFingerprintDialog("11111111"); // a wrong PIN: the stand-in answers 101
        until(() -> home.getString(2131886628).contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_title)).getText()), "101 title");
        typeOnFingerprintDialog(PIN);
        // The switch is checked only after the preference has been stored.
        until(() -> AppPreferences.getInstance(ctx).isFingerprintAllowed(), "fingerprint allowed");
        assertTrue(((android.widget.CompoundButton) home.findViewById(R.id.switchFingerprint)).isChecked());
    }

    @Test
    public void pushedMessagesAreListedOpenedAndMarkedRead() throws Exception {
        activate();
        String id = standIn().getString("instanceId");
        backend.offerTransaction(id, 1, message("Payment"), 600_000); // a payment alone: the messages list is hidden
        org.robolectric.android.controller.ActivityController<HomeActivity> controller =
                Robolectric.buildActivity(HomeActivity.class, HomeActivity.newIntent(ctx)).setup();
        HomeActivity home = controller.get();
        RecyclerView messages = home.findViewById(R.id.recyclerViewMessages);
        // Waits until the transactions list has an adapter, i.e. Home has loaded the payment.
        until(() -> ((RecyclerView) home.findViewById(R.id.recyclerViewTransactions)).getAdapter() != null, "payment listed");
        // Two offers of type 3 are the messages; the type-1 offer above stays a payment.
        String first = backend.offerTransaction(id, 3, message("Hello one"), 600_000);
        String second = backend.offerTransaction(id, 3, message("Hello two"), 600_000);
        controller.pause().resume(); // back on Home: the list is fetched again
        // Both new messages must be listed and the messages list must be visible.
        until(() -> messages.getVisibility() == View.VISIBLE && messages.getAdapter() != null && messages.getAdapter().getItemCount() == 2, "two messages listed");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick(); // first-run dialog: Next
        while (shadowOf(home).getNextStartedActivity() != null) ; // what Home opened on its way
        // Tapping the first row must open the detail of the first message offered.
        messages.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = awaitNext(home, com.zallador.idport.transaction.TransactionDetailActivity.class);
        assertEquals(first, opened.<com.zallador.idport.transaction.models.OnlineTransaction>getParcelableExtra(
                "TransactionDetailViewModel.INTENT_ONLINE_TRANSACTION").getCmTransaction().getTransactionId());

        // The data a Firebase message push carries: push type message, the second transaction's
        // id, and its subtitle.
        java.util.Map<String, String> push = new java.util.HashMap<>();
        push.put("pushType", "message");
        push.put("transactionId", second);
        push.put("subtitle", "Hello two");
        Robolectric.setupService(com.zallador.idport.utils.push.MyFirebaseMessagingService.class)
                .onMessageReceived(new com.google.firebase.messaging.RemoteMessage.Builder("app").setData(push).build());
        // The app posts a notification for the push; its first action is Mark as read.
        android.app.Notification notification = shadowOf(ctx.getSystemService(android.app.NotificationManager.class)).getAllNotifications().get(0);
        notification.actions[0].actionIntent.send(); // Mark as read
        // The server must record the second message as acknowledged.
        until(() -> "acknowledged".equals(state(second)), "read from the notification");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The list's mark-as-read button must then acknowledge the first message.
        home.findViewById(R.id.appCompatImageButtonMarkAsRead).performClick();
        until(() -> "acknowledged".equals(state(first)), "read from the list");
    }

    @Test
    public void bankBlockedThenDeactivatedDeviceShowsItsScreens() throws Exception {
        activate();
        String login = "anna" + instance + "@bank.example";
        // The server marks the instance blocked, and a freshly built Home must start the blocked
        // screen; deactivated follows the same way.
        backend.instanceState(login, "blocked");
        awaitNext(Robolectric.buildActivity(HomeActivity.class, HomeActivity.newIntent(ctx)).setup().get(), com.zallador.idport.error.InstanceBlockedActivity.class);
        backend.instanceState(login, "deactivated");
        awaitNext(Robolectric.buildActivity(HomeActivity.class, HomeActivity.newIntent(ctx)).setup().get(), com.zallador.idport.error.InstanceDeactivatedActivity.class);
        awaitNext(Robolectric.buildActivity(com.zallador.idport.LauncherActivity.class).setup().get(), WelcomeActivity.class); // the account is gone
    }

    private static JSONObject message(String title) throws org.json.JSONException {
        // Replaces the whole header, so PAYMENT's summary is dropped and only the title is kept.
        return new JSONObject(PAYMENT).put("header", new JSONObject().put("title", title));
    }

    /** The state of the transaction at the stand-in. */
    private String state(String transactionId) {
        try {
            // Returns null when no transaction with that id is recorded for this instance.
            org.json.JSONArray list = standIn().getJSONArray("transactions");
            for (int i = 0; i < list.length(); i++) {
                if (list.getJSONObject(i).getString("transactionId").equals(transactionId)) return list.getJSONObject(i).getString("state");
            }
            return null;
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void fingerApprovesAPaymentAndGeneratesAnOtp() throws Exception {
        host.Activation.fingerprintSensor(ctx);
        activate();
        // the first-run dialog (Next), then the question whether to sign in with the fingerprint (Confirm)
        MaterialDialog firstRun = (MaterialDialog) ShadowDialog.getLatestDialog();
        firstRun.getActionButton(DialogAction.POSITIVE).performClick();
        // Waits until a shown dialog other than the first-run one appears, which is the
        // fingerprint question.
        until(() -> ShadowDialog.getLatestDialog() != firstRun && ShadowDialog.getLatestDialog().isShowing(), "fingerprint question");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        until(() -> AppPreferences.getInstance(ctx).isFingerprintAllowed(), "fingerprint allowed");

        Activity detail = offered(new JSONObject(PAYMENT));
        detail.findViewById(ResourceIds.btnKeyOwn).performClick(); // the keyboard's fingerprint key opens the prompt
        ShadowBiometricPrompt.failCurrentSessionOnce(); // a finger the sensor does not know
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A failed finger must leave the payment pending on the server.
        assertEquals("pending", transaction().getString("state"));
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        awaitNext(detail, TransactionApprovedActivity.class);
        assertEquals("authorized", transaction().getString("state"));
        // The server records the method used for the approval, here FINGERPRINT.
        assertEquals("FINGERPRINT", transaction().getString("authMethod"));

        Activity home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.newIntent(ctx)).setup().get();
        home.findViewById(2131362302).performClick(); // offline tab: generate OTP, which opens the prompt
        Activity otpScreen = Robolectric.buildActivity(GenerateOtpActivity.class, next(home, GenerateOtpActivity.class)).setup().get();
        // The prompt is satisfied at once, so the OTP screen follows without a PIN.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        Activity otp = Robolectric.buildActivity(OtpGeneratedActivity.class, awaitNext(otpScreen, OtpGeneratedActivity.class)).setup().get();
        assertTrue(((TextView) otp.findViewById(R.id.txt_otp)).getText().toString().replace(" ", "").matches("\\d{8}"));
    }

    @Test
    public void nfcCardIsAttachedAndConfirmsAPaymentAfterThePin() throws Exception {
        host.Activation.nfcReader(ctx);
        // The user is set up by hand rather than with activate(), so the domain can be switched to
        // NFC authentication before activation. instance is computed the same way as in
        // activate().
        backend = host.Activation.backend();
        instance = backend.state().getJSONArray("instances").length();
        String login = "anna" + instance + "@card.example";
        backend.addUser(login, "12345678");
        backend.nfcAuth("card.example");
        host.Activation.activate(login, "12345678", PIN);
        Activity home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.newIntent(ctx)).setup().get();
        ((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).setCurrentItem(2); // account tab
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.findViewById(2131362540).performClick(); // the NFC row opens the card screen for a result
        Intent attachIntent = next(home, AttachNfcCardActivity.class);
        ActivityController<AttachNfcCardActivity> attach = Robolectric.buildActivity(AttachNfcCardActivity.class, attachIntent).setup();
        // Holds the card with tag id 04A1B2C3, which links it; the card screen must then be
        // finishing.
        holdCard(attach, "04A1B2C3");
        assertTrue(attach.get().isFinishing());
        // Hands the card screen's result code, with no data, back to Home as the result of the
        // intent Home started.
        shadowOf(home).receiveResult(attachIntent, shadowOf(attach.get()).getResultCode(), null);
        assertTrue(((CompoundButton) home.findViewById(2131362385)).isChecked());

        // a payment of the card's brand: the PIN, then the card; an unknown card is refused, the linked one approves
        Activity detail = offered(new JSONObject(PAYMENT).put("brand", 42));
        detail.findViewById(R.id.btn_approve).performClick();
        enterPin(detail, PIN);
        // After the PIN, the detail screen starts the card screen again, this time to confirm the
        // payment.
        attach = Robolectric.buildActivity(AttachNfcCardActivity.class, awaitNext(detail, AttachNfcCardActivity.class)).setup();
        // A tag id other than the linked one must bring up the unknown-card dialog.
        holdCard(attach, "04FFFFFF");
        MaterialDialog unknown = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(ctx.getString(R.string.nfc_unknown_card_title), unknown.getTitleView().getText().toString());
        unknown.getActionButton(DialogAction.POSITIVE).performClick(); // Try again
        holdCard(attach, "04A1B2C3");
        // An effectively final copy of attach for the lambda below, because attach itself was
        // reassigned.
        ActivityController<AttachNfcCardActivity> card = attach;
        until(() -> card.get().isFinishing(), "card screen done");
        // The card screen ends with RESULT_OK. The server must record the payment as authorized
        // with method PIN, the PIN having come first.
        assertEquals(Activity.RESULT_OK, shadowOf(attach.get()).getResultCode());
        assertEquals("authorized", transaction().getString("state"));
        assertEquals("PIN", transaction().getString("authMethod"));
    }

    /** A payment the stand-in offers this account, its detail opened by id (as a notification tap does). */
    private Activity offered(JSONObject data) throws Exception {
        String id = backend.offerTransaction(standIn().getString("instanceId"),
                1, data, 600_000);
        // The loading screen fetches the offer by id and starts the detail screen, which is then
        // built from that intent.
        Activity loading = Robolectric.buildActivity(TransactionLoadingActivity.class, TransactionLoadingActivity.Companion.createIntent(ctx, id)).setup().get();
        Activity detail = Robolectric.buildActivity(TransactionDetailActivity.class, awaitNext(loading, TransactionDetailActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the screen drops taps within 800 ms
        return detail;
    }

    /** The stand-in's record of the last transaction offered to this account. */
    private JSONObject transaction() throws Exception {
        JSONArray transactions = standIn().getJSONArray("transactions");
        // Takes the last element of the array. For an instance with no transactions,
        // getJSONObject(-1) throws.
        return transactions.getJSONObject(transactions.length() - 1);
    }

    /** A card with that tag id at the phone: the foreground dispatch's intent reaches the screen in onNewIntent. */
    private void holdCard(ActivityController<AttachNfcCardActivity> screen, String hex) throws Exception {
        // The hex string becomes the tag id bytes, e.g. "04A1B2C3" gives the four bytes 0x04,
        // 0xA1, 0xB2 and 0xC3. No technologies or extras are given.
        Tag tag = Tag.createMockTag(HexFormat.of().parseHex(hex), new int[0], new Bundle[0], 0);
        // Sends the PendingIntent the screen set up for foreground dispatch, filled with a
        // tag-discovered intent that carries the tag.
        shadowOf(NfcAdapter.getDefaultAdapter(ctx)).getIntent().send(screen.get(), 0,
                new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        // The sent intent shows up as an activity started on the screen. Passing it to newIntent
        // delivers it to onNewIntent, and the looper then runs what that posts.
        screen.newIntent(shadowOf(screen.get()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the PIN on the fingerprint dialog's keyboard. */
    private static void typeOnFingerprintDialog(String pin) {
        for (char digit : pin.toCharArray()) ShadowDialog.getLatestDialog().findViewById(ResourceIds.btnKey0 + digit - '0').performClick();
    }
}
