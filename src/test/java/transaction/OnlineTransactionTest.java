/*
 * Drives the app, under Robolectric, against the local HTTPS backend server. It activates one
 * account, then opens offered payments through the loading screen and taps the PIN keypad, and
 * checks the server's recorded state after each step: a wrong PIN, an approval, a rejection, two
 * pushed notifications and a signed QR code. The helpers depend on shared fields, so activate must
 * run first: it fills instanceId, and backend must already be set. follow and await pump the main
 * looper and poll, because screens move on only after background server calls return.
 */
package transaction;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Notification;
import android.app.NotificationManager;
import com.google.firebase.messaging.RemoteMessage;
import com.zallador.idport.utils.push.MyFirebaseMessagingService;
import java.util.HashMap;
import java.util.Map;
import com.zallador.idport.transaction.TransactionApprovedActivity;
import org.json.JSONArray;
import android.os.SystemClock;
import com.zallador.idport.R;
import com.zallador.idport.transaction.TransactionLoadingActivity;
import com.zallador.idport.transaction.TransactionQrCodeScannerActivity;
import com.zallador.idport.main.otp.OtpGeneratedActivity;
import com.google.zxing.BarcodeFormat;
import com.zallador.services.PairingService;
import com.google.zxing.Result;
import android.widget.TextView;
import org.robolectric.Robolectric;
import android.os.Looper;
import backend.BackendServer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An account activated against the stand-in approves and rejects the transactions it offers. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = host.shadows.RealViewAnimator.class)
public class OnlineTransactionTest {
    private static final String USER = "anna@bank.example";
    /**
     * Eight digits, matching the pinLength of 8 in the config the server builds for a newly added
     * domain.
     */
    private static final String PIN = "25802580";
    /**
     * Indexed by digit value, so enterPin maps the character '5' to btnKey5 through KEYS['5' -
     * '0'].
     */
    private static final int[] KEYS = {R.id.btnKey0, R.id.btnKey1, R.id.btnKey2, R.id.btnKey3, R.id.btnKey4,
            R.id.btnKey5, R.id.btnKey6, R.id.btnKey7, R.id.btnKey8, R.id.btnKey9};
    /**
     * Transaction data for every payment offered here; showKeyboard 1 makes the detail screen ask
     * for the PIN.
     */
    private static final String PAYMENT = "{\"version\":1,\"channel\":{\"tpp\":false,\"id\":\"bank\"},\"showKeyboard\":1,"
            + "\"header\":{\"title\":\"Payment\",\"summary1\":\"10 EUR\"},\"detail\":[{\"label\":\"IBAN\",\"value\":\"CZ12\"}]}";

    /**
     * Set from the server opened in the test, before any helper reads it.
     */
    private BackendServer backend;
    /**
     * Filled by activate; each offer targets this instance.
     */
    private String instanceId;

    /** One process (the SDK keeps its account in static state): a payment approved, one rejected, pushed ones, a QR. */
    @Test
    public void approvesWithPinRejectsNotifiesAndSignsQr() throws Exception {
        // Try-with-resources stops the HTTPS server even when an assertion fails.
        try (BackendServer server = host.Activation.backend()) {
            backend = server;
            activate();
            // A wrong PIN unlocks other keys: the stand-in refuses the signature (101), the screen says the PIN is wrong.
            Activity wrong = openOffered();
            enterPin(wrong, "25802581");
            TextView error = wrong.findViewById(R.id.txt_error_text);
            await(() -> error.getVisibility() == android.view.View.VISIBLE);
            assertEquals(wrong.getString(R.string.transaction_wrong_pin), error.getText().toString());
            // The refused signature leaves the transaction pending; the next openOffered offers a
            // new one, so offered() moves on to that.
            assertEquals("pending", offered().getString("state"));

            Activity detail = openOffered();
            enterPin(detail, PIN);

            assertEquals(TransactionApprovedActivity.class, follow(detail).getClass());
            JSONObject recorded = offered();
            assertEquals("authorized", recorded.getString("state"));
            assertEquals("authorize", recorded.getString("userAction"));
            assertEquals("PIN", recorded.getString("authMethod"));

            Activity second = openOffered();
            second.findViewById(R.id.btn_reject).performClick();
            // Rejecting may finish the screen or start another one; peek does not consume the
            // started intent, so either outcome ends the wait.
            await(() -> second.isFinishing() || shadowOf(second).peekNextStartedActivity() != null);
            recorded = offered();
            assertEquals("rejected", recorded.getString("state"));
            assertEquals(0, recorded.getInt("rejectionReasonCode"));

            // A push as the push server sends it: a notification with Reject and Sign, whose tap opens the transaction.
            String pushed = backend.offerTransaction(instanceId, 1, new JSONObject(PAYMENT), 600_000);
            Notification notification = push(pushed, "pinTransaction");
            assertEquals("idport_trx", notification.getChannelId());
            assertEquals(2, notification.actions.length);
            Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(TransactionLoadingActivity.class.getName(), tap.getComponent().getClassName());
            assertEquals(pushed, tap.getStringExtra("transactionId"));

            // A no-PIN payment's notification button approves it (ApproveTransactionReceiver).
            backend.offerTransaction(instanceId, 2, new JSONObject(PAYMENT), 600_000);
            // Read right after the offer, offered() is this type 2 transaction; send() fires the
            // PendingIntent, and the approval completes later, so the state is polled.
            push(offered().getString("transactionId"), "noPinTransaction").actions[1].actionIntent.send();
            await(() -> {
                // BooleanSupplier cannot throw checked JSON exceptions, so they are rethrown
                // unchecked.
                try {
                    return "authorized".equals(offered().getString("state"));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            // await returns even on timeout, so the state is asserted again here.
            assertEquals("authorized", offered().getString("state"));

            // An offline QR transaction signed with the config's integrityCheck key gives its OTP after the PIN;
            // text that is no transaction QR shows the wrong-QR hint.
            String payload = "|0|0\u250cbank\u250cBank\u250c|1|261216<Payment<10 EUR<To Anna<<1|IBAN|CZ12";
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            // The integrityCheck key's hex digits turned into raw key bytes through BigInteger.
            mac.init(new javax.crypto.spec.SecretKeySpec(new java.math.BigInteger(BackendServer.QR_KEY, 16).toByteArray(), "HmacSHA256"));
            // Signum 1 reads the digest as positive, and %064X pads it to 64 uppercase hex digits,
            // so leading zero bytes survive.
            String hmac = String.format("%064X", new java.math.BigInteger(1, mac.doFinal(payload.getBytes(StandardCharsets.UTF_8))));
            Intent pairing = new Intent(RuntimeEnvironment.getApplication(), PairingService.class);
            // Lets the application's bindService reach a PairingService built here, returning that
            // service's own binder.
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(pairing.getComponent(),
                    Robolectric.buildService(PairingService.class, pairing).create().get().onBind(pairing));
            Activity scanner = Robolectric.buildActivity(TransactionQrCodeScannerActivity.class).setup().get();
            ((TransactionQrCodeScannerActivity) scanner).handleResult(new Result("hello|this|is|no|code", null, null, BarcodeFormat.QR_CODE));
            assertEquals(scanner.getString(R.string.wrong_qr_hint), ((TextView) scanner.findViewById(R.id.txtWrongQrCode)).getText().toString());
            ((TransactionQrCodeScannerActivity) scanner).handleResult(new Result("QR2|1|" + hmac.substring(0, 8) + payload, null, null, BarcodeFormat.QR_CODE));
            Activity qr = follow(scanner);
            // The same 800 ms tap guard as in openOffered.
            SystemClock.sleep(800);
            enterPin(qr, PIN);
            Activity otp = follow(qr);
            assertEquals(OtpGeneratedActivity.class, otp.getClass());
            // The displayed OTP is grouped with spaces; without them it has 8 digits.
            assertEquals(8, ((TextView) otp.findViewById(R.id.txt_otp)).getText().toString().replace(" ", "").length());
        }
    }

    /**
     * Approve first, which opens the keypad, then one tap per digit; a non-digit character indexes
     * outside KEYS and throws.
     */
    private static void enterPin(Activity detail, String pin) {
        detail.findViewById(R.id.btn_approve).performClick();
        for (char digit : pin.toCharArray()) {
            detail.findViewById(KEYS[digit - '0']).performClick();
        }
    }

    /** The push server's message for the transaction, as MyFirebaseMessagingService receives it; its notification. */
    private static Notification push(String id, String category) {
        // The push data fields MyFirebaseMessagingService reads; category picks the PIN or no-PIN
        // variant by its suffix.
        Map<String, String> data = new HashMap<>();
        data.put("pushType", "standard");
        data.put("transactionId", id);
        data.put("subtitle", "Payment");
        data.put("text", "10 EUR");
        data.put("category", "com.zallador.idport." + category);
        // A freshly set-up service receives the message directly, as it would from the push
        // server.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("app").setData(data).build());
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Earlier notifications stay posted, so the one whose tap intent carries this transaction
        // id is picked.
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (id.equals(shadowOf(n.contentIntent).getSavedIntent().getStringExtra("transactionId"))) return n;
        }
        throw new AssertionError("no notification for " + id);
    }

    /** A payment the stand-in offers the account, its detail screen opened by id (as a notification tap does). */
    private Activity openOffered() throws Exception {
        // A type 1 payment with a ten-minute lifetime.
        String id = backend.offerTransaction(instanceId, 1, new JSONObject(PAYMENT), 600_000);
        // The loading screen fetches the transaction; follow waits for the detail screen it then
        // starts and builds it.
        Activity detail = follow(Robolectric.buildActivity(TransactionLoadingActivity.class,
                TransactionLoadingActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), id)).setup().get());
        SystemClock.sleep(800); // the screen ignores taps within 800 ms of the last
        return detail;
    }

    private JSONObject offered() throws Exception {
        // The first instance is the one activate created; the last of its transactions is read.
        JSONArray transactions = backend.state().getJSONArray("instances").getJSONObject(0).getJSONArray("transactions");
        return transactions.getJSONObject(transactions.length() - 1);
    }

    /** The screen the given one starts (waiting for the stand-in's answer), set up as Android would. */
    private static Activity follow(Activity from) throws Exception {
        // getNextStartedActivity consumes the intent, so the first non-null one is kept in this
        // holder across polls.
        AtomicReference<Intent> next = new AtomicReference<>();
        // Once next holds an intent, the first test short-circuits; otherwise compareAndSet stores
        // whatever was taken, null included, and only a non-null one ends the wait.
        await(() -> next.get() != null || next.compareAndSet(null, shadowOf(from).getNextStartedActivity()) && next.get() != null);
        // If nothing started within the wait, next.get() is null and this throws a
        // NullPointerException.
        return Robolectric.buildActivity(Class.forName(next.get().getComponent().getClassName()).asSubclass(Activity.class),
                next.get()).setup().get();
    }

    /** The activation code path through the app's screens, as the start takes it. */
    private void activate() throws Exception {
        // The login's domain gets a served config, with an 8-digit PIN and the QR key, from this
        // call on.
        backend.addUser(USER, "12345678");
        host.Activation.activate(USER, "12345678", PIN);
        // The id the server assigned to the newly activated instance.
        instanceId = backend.state().getJSONArray("instances").getJSONObject(0).getString("instanceId");
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds of 50 ms on the looper clock plus 50 ms of real time, about 15 s; a
        // timeout does not fail, so callers assert afterwards.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // Runs the tasks that became due after the last check.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
