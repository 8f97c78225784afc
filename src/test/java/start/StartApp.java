package start;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import host.keystore.AndroidKeyStoreProvider;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (build/start.sh): the app from its manifest (IDportApplication, LauncherActivity) reads user actions,
 * one a line, from the file named by -Dstart.input and prints after each the activity on top and what is visible.
 * Not a test: surefire runs it only when named (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {host.shadows.RealViewAnimator.class, blepeer.Air.Server.class, blepeer.Air.Advertiser.class})
public class StartApp {
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final java.util.Set<ActivityController<? extends Activity>> stopped = new java.util.HashSet<>();
    private CharSequence lastToast;
    private blepeer.ProIdPeer pc; // the computer of the pair/session actions (stubs/blepeer)
    private boolean pcWaits; // its dispatch has no answer yet
    private final java.util.Set<String> started = new java.util.HashSet<>(); // services the app started, which the system keeps running
    private final android.content.ServiceConnection keepRunning = new android.content.ServiceConnection() {
        public void onServiceConnected(android.content.ComponentName name, android.os.IBinder service) { }
        public void onServiceDisconnected(android.content.ComponentName name) { }
    };
    private EditText tapped;
    private final Map<ActivityController<? extends Activity>, Intent> forResult = new HashMap<>(); // screens started for a result

    @Test
    public void start() throws Exception {
        AndroidKeyStoreProvider.install();
        // the stand-in CA among the platform's trusted certificates (build/start.sh hands it on as start.trustStore)
        System.setProperty("javax.net.ssl.trustStore", System.getProperty("start.trustStore"));
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        // The device's id, which every device has and Robolectric leaves unset (the config download hashes it).
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b8c1d9e3a7b40");
        host.DeviceChecks.clearStatus(RuntimeEnvironment.getApplication());
        android.bluetooth.BluetoothAdapter.getDefaultAdapter().enable(); // on, as on most phones
        System.setProperty("robolectric.bindRealServices", "true"); // the system runs the services the app binds
        Robolectric.setupContentProvider(androidx.lifecycle.ProcessLifecycleOwnerInitializer.class); // the manifest's provider, as the system creates it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA); // allowed at the first scan
        host.Activation.fingerprintSensor(RuntimeEnvironment.getApplication());
        host.Activation.nfcReader(RuntimeEnvironment.getApplication());
        open(new Intent(RuntimeEnvironment.getApplication(),
                Class.forName("com.zallador.idport.LauncherActivity")));
        show();
        try (BufferedReader in = new BufferedReader(new FileReader(System.getProperty("start.input")))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.trim().isEmpty()) continue;
                System.out.println("> " + line);
                try {
                    // a person's actions are a second or more apart (the screens drop taps closer than 800 ms)
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
                    act(line.trim());
                } catch (Exception e) {
                    System.out.println("! " + e);
                }
                show();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // a new task clears the screens below; others stay below, stopped, and come back when it finishes
        while ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && !screens.isEmpty()) {
            ActivityController<? extends Activity> below = screens.pop();
            (stopped.remove(below) ? below : below.pause().stop()).destroy();
        }
        // a single-top screen already on top gets the intent in onNewIntent (the NFC dispatch's)
        if (!screens.isEmpty() && screens.peek().get().getClass() == cls && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
            screens.peek().newIntent(intent);
            return;
        }
        if (!screens.isEmpty() && !screens.peek().get().isFinishing()) stopped.add(screens.peek().pause().stop());
        screens.push(Robolectric.buildActivity(cls, intent).setup());
    }

    private void act(String line) throws Exception {
        String verb = line.split(" ", 2)[0];
        String arg = line.length() > verb.length() ? line.substring(verb.length() + 1) : "";
        Activity top = top();
        switch (verb) {
            case "tap": {
                View v = find(arg);
                if (v == null) throw new IllegalArgumentException("nothing to tap: " + arg);
                if (v instanceof EditText) tapped = (EditText) v; // a tap into a text field puts the cursor there
                View at = v;
                while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent(); // as a touch goes
                if (v.isClickable()) v.performClick();
                else { // nothing clickable: a list that reads touches (an item touch listener) gets one at the text
                    int[] xy = new int[2];
                    at.getLocationInWindow(xy);
                    float x = xy[0] + at.getWidth() / 2f, y = xy[1] + at.getHeight() / 2f;
                    long now = android.os.SystemClock.uptimeMillis();
                    v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                    v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
                }
                break;
            }
            case "type": {
                View v = dialog() != null && dialog().getCurrentFocus() != null ? dialog().getCurrentFocus() : top.getCurrentFocus();
                if (!(v instanceof EditText) && tapped != null && tapped.isShown() && tapped.getRootView() == top.getWindow().getDecorView()) v = tapped;
                if (!(v instanceof EditText)) v = firstOf(top.getWindow().getDecorView(), EditText.class);
                if (v != null) {
                    ((EditText) v).append(arg);
                    break;
                }
                for (char c : arg.toCharArray()) { // the app's own keyboard: its keys, as labelled
                    View key = find(String.valueOf(c), true); // a key, not a digit the input shows
                    if (key == null) throw new IllegalArgumentException("no text field or key " + c);
                    key.performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                }
                break;
            }
            case "back":
                top.onBackPressed();
                break;
            case "scan":
                ((ZXingScannerView.ResultHandler) top).handleResult(new Result(arg, null, null, BarcodeFormat.QR_CODE));
                break;
            case "push": {
                JSONObject json = new JSONObject(arg);
                if (json.has("login")) { // the bank offers a payment, its push server sends this
                    json = post("/offer", json);
                    System.out.println("  transaction offered: " + json.getString("transactionId"));
                }
                Map<String, String> data = new HashMap<>();
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String k = keys.next();
                    data.put(k, json.getString(k));
                }
                @SuppressWarnings("unchecked")
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName("com.zallador.idport.utils.push.MyFirebaseMessagingService");
                Service service = Robolectric.setupService(cls);
                cls.getMethod("onMessageReceived", RemoteMessage.class)
                        .invoke(service, new RemoteMessage.Builder("app").setData(data).build());
                break;
            }
            case "token": // Firebase hands the app a new push token
                Robolectric.setupService(com.zallador.idport.utils.push.MyFirebaseMessagingService.class).onNewToken(arg);
                break;
            case "link": { // a browser opens the link: the system starts the app's screen whose filter takes it
                Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(arg)).addCategory(Intent.CATEGORY_BROWSABLE);
                android.content.pm.ResolveInfo taker = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
                if (taker == null) throw new IllegalArgumentException("no screen takes " + arg);
                open(view.setClassName(taker.activityInfo.packageName, taker.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            }
            case "network": { // off|on: the device loses or gets its connection, and the system tells the app
                android.net.ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class);
                shadowOf(cm).setActiveNetworkInfo(arg.equals("on") ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED) : null);
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
                break;
            }
            case "allow": { // the person allows what the system's permission screen asks (the camera, for a QR code)
                String[] asked = shadowOf(top).getLastRequestedPermission().requestedPermissions;
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
                top.onRequestPermissionsResult(shadowOf(top).getLastRequestedPermission().requestCode, asked, new int[asked.length]);
                break;
            }
            case "restart": // the person closes every screen and opens the app again from its icon
                while (!screens.isEmpty()) {
                    ActivityController<? extends Activity> c = screens.pop();
                    (stopped.remove(c) ? c : c.pause().stop()).destroy();
                }
                open(new Intent(RuntimeEnvironment.getApplication(), Class.forName("com.zallador.idport.LauncherActivity")));
                break;
            case "pair": { // the PC stand-in shows its QR6 code, signed with the start's QR6 key; the scanner reads it
                pc = new blepeer.ProIdPeer(arg, new blepeer.Air("00:11:22:33:44:55"));
                ((ZXingScannerView.ResultHandler) top).handleResult(new Result(pc.qrCode(System.getProperty("idport.pairingQrKey")), null, null, BarcodeFormat.QR_CODE));
                settle(); // the phone advertises the PC's uuidP when it is ready for it
                boolean found = pc.connect();
                System.out.println("  pc: found the phone " + found + (found ? ", initPair " + pc.initPair().getSuccess()
                        + ", finishPair " + pc.finishPair().getSuccess() + ", caseID " + pc.getCaseId() : ""));
                break;
            }
            case "session": // the paired PC establishes a session and keeps it alive
                System.out.println("  pc: session " + pc.establishSession().getSuccess() + ", keepAlive answered " + pc.keepAlive("ping-1"));
                break;
            case "dispatch": { // tokens [type,..|[]], exchange, proxy <METHOD> <path> [body]: the paired PC's request over its session
                String[] words = arg.split(" ", 4);
                JSONObject request;
                if (words[0].equals("proxy")) {
                    request = new JSONObject().put("method", words[1]).put("command", words[2]).putOpt("commandData", words.length > 3 ? words[3] : null);
                } else if (words[0].equals("exchange")) {
                    request = new JSONObject().put("command", "exchangeToken").put("payload", new JSONObject().putOpt("refreshToken", pc.getRefreshToken()));
                } else {
                    String types = words.length > 1 ? arg.substring(words[0].length()).replaceAll("[\\[\\]\\s]", "") : "accessTokenAuth,refreshToken";
                    request = new JSONObject().put("command", "getTokens").put("payload", new JSONObject().put("wysiwys", "Sign in to " + pc.getPcName())
                            .put("language", "en").putOpt("tokens", types.isEmpty() ? null : new org.json.JSONArray(types.split(",")))); // the PC leaves out an empty list
                }
                pc.post(words[0].equals("proxy") ? "proxy" : "tokenProvider", request.toString());
                pcWaits = true;
                break;
            }
            case "bluetooth": { // on|off in the system settings: the screen on top stops, and starts again on return
                ActivityController<? extends Activity> c = screens.peek();
                c.pause().stop();
                shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(arg.equals("on"));
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(android.bluetooth.BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(
                        android.bluetooth.BluetoothAdapter.EXTRA_STATE, arg.equals("on") ? android.bluetooth.BluetoothAdapter.STATE_ON : android.bluetooth.BluetoothAdapter.STATE_TURNING_OFF));
                c.restart().resume();
                break;
            }
            case "notification": { // <button|open> <title>: a button (its title of one word or more) of the notification with that title, or its tap
                NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
                PendingIntent intent = null;
                for (Notification n : shadowOf(manager).getAllNotifications()) {
                    String title = " " + n.extras.getCharSequence(Notification.EXTRA_TITLE);
                    if (arg.equals("open" + title)) intent = n.contentIntent;
                    for (int i = 0; n.actions != null && i < n.actions.length; i++)
                        if (arg.equals(n.actions[i].title + title)) intent = n.actions[i].actionIntent;
                }
                if (intent == null) throw new IllegalArgumentException("no notification button and title: " + arg);
                intent.send();
                break;
            }
            case "bank": { // blocked|deactivated <login>: the bank's administration puts the login's device in that state
                String[] words = arg.split(" ", 2);
                System.out.println("  bank: " + post("/admin", new JSONObject().put("state", words[0]).put("login", words[1])));
                break;
            }
            case "finger": // the sensor under the open biometric prompt: a match, or ("finger wrong") a finger it does not know
                if (arg.equals("wrong")) ShadowBiometricPrompt.failCurrentSessionOnce();
                else ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
                break;
            case "nfc": { // a card with this tag id (hex) at the phone: the system hands it to the screen that asked for tags
                ShadowNfcAdapter nfc = shadowOf(NfcAdapter.getDefaultAdapter(top));
                if (nfc.getEnabledActivity() != top) throw new IllegalArgumentException("the screen on top reads no NFC tags");
                Tag tag = Tag.createMockTag(java.util.HexFormat.of().parseHex(arg), new int[0], new android.os.Bundle[0], 0);
                nfc.getIntent().send(top, 0, new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag).putExtra(NfcAdapter.EXTRA_ID, tag.getId()));
                break;
            }
            case "wait": // the app's background work (network, keys) runs in real time
                Thread.sleep(2000);
                break;
            default:
                throw new IllegalArgumentException("actions: tap <text|id>, type <text>, back, scan <qr>, push <json>, notification <button|open> <title>, allow, wait, restart, pair <name>, session, bluetooth on|off, token <text>, link <uri>, network on|off, bank blocked|deactivated <login>, finger [wrong], nfc <hex tag id>, dispatch tokens|exchange|proxy");
        }
        settle();
        String answer = pcWaits ? pc.answer(3000) : null; // the PC's answer to its dispatch, which may come after the person's approval
        if (answer != null) {
            JSONObject body = answer.startsWith("{") ? new JSONObject(answer) : null;
            System.out.println("  pc: received " + answer + (body != null && body.opt("responseBody") instanceof String ? " (status " + body.getInt("status") + ", body "
                    + new String(java.util.Base64.getDecoder().decode(body.getString("responseBody")), StandardCharsets.UTF_8) + ")" : ""));
            pcWaits = false;
        } else if (verb.equals("dispatch")) System.out.println("  pc: no answer yet");
    }

    /** POSTs the request to the stand-in's path (/offer, /admin) and returns its answer. */
    private static JSONObject post(String path, JSONObject request) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("idport.configServer") + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(request.toString().getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Lets the main looper and the app's background work run, following the activities it starts. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() == null) { // a screen of the system's (settings, Bluetooth request)
                    System.out.println("  (system screen: " + next.getAction() + ")");
                    continue;
                }
                ShadowActivity.IntentForResult request = top() == null ? null : shadowOf(top()).getNextStartedActivityForResult(); // the same start
                ActivityController<? extends Activity> below = screens.peek();
                open(next);
                if (request != null && request.requestCode >= 0 && screens.peek() != below) forResult.put(screens.peek(), next);
                shadowOf(Looper.getMainLooper()).idle();
            }
            while (!screens.isEmpty() && screens.peek().get().isFinishing()) { // a finished screen stops before it goes (its receivers with it)
                ActivityController<? extends Activity> done = screens.pop();
                Intent request = forResult.remove(done);
                if (request != null && !screens.isEmpty()) // its result goes to the screen below (onActivityResult)
                    shadowOf(screens.peek().get()).receiveResult(request, shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
                (stopped.remove(done) ? done : done.pause().stop()).destroy();
            }
            // a started service runs until it is stopped (Robolectric's real binding ends it with the last unbind): the system's binding
            for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
                if (s.getComponent() != null && s.getAction() == null && started.add(s.getComponent().getClassName()))
                    RuntimeEnvironment.getApplication().bindService(s, keepRunning, android.content.Context.BIND_AUTO_CREATE);
            for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null; )
                if (s.getComponent() != null && started.remove(s.getComponent().getClassName())) RuntimeEnvironment.getApplication().unbindService(keepRunning);
            if (!screens.isEmpty() && stopped.remove(screens.peek())) screens.peek().restart().resume();
            Thread.sleep(200);
        }
    }

    private Activity top() {
        return screens.isEmpty() ? null : screens.peek().get();
    }

    private Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    private View find(String what) {
        return find(what, false);
    }

    private View find(String what, boolean clickable) {
        View root = dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView();
        for (View v : visible(root)) {
            if (clickable && !v.isClickable()) continue;
            if (v instanceof TextView && what.contentEquals(((TextView) v).getText())) return v;
            if (v.getContentDescription() != null && what.contentEquals(v.getContentDescription())) return v;
            if (v.getId() > 0 && v.getResources() != null) {
                try {
                    if (what.equals(v.getResources().getResourceEntryName(v.getId()))) return v;
                } catch (RuntimeException ignored) {
                }
            }
        }
        return null;
    }

    private static <T> T firstOf(View root, Class<T> type) {
        for (View v : visible(root)) if (type.isInstance(v)) return type.cast(v);
        return null;
    }

    private static List<View> visible(View root) {
        List<View> out = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) return out;
        out.add(root);
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) out.addAll(visible(g.getChildAt(i)));
        }
        return out;
    }

    private void show() {
        Activity top = top();
        System.out.println("= " + (top == null ? "(no activity)" : top.getClass().getName()));
        if (top != null) printTexts("  ", top.getWindow().getDecorView());
        if (dialog() != null) {
            System.out.println("  dialog:");
            printTexts("    ", dialog().getWindow().getDecorView());
        }
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            StringBuilder line = new StringBuilder("  notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE));
            if (n.extras.getCharSequence(Notification.EXTRA_TEXT) != null) line.append(" / ").append(n.extras.getCharSequence(Notification.EXTRA_TEXT));
            for (int i = 0; n.actions != null && i < n.actions.length; i++) line.append(" [").append(n.actions[i].title).append("]");
            System.out.println(line);
        }
        if (ShadowBiometricPrompt.getCurrentPrompt() != null) System.out.println("  biometric prompt: " + ShadowBiometricPrompt.getCurrentPrompt().getTitle());
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) System.out.println("  toast: " + toast);
        lastToast = toast;
    }

    private static void printTexts(String indent, View root) {
        for (View v : visible(root)) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                System.out.println(indent + ((TextView) v).getText());
            }
            if (v instanceof android.widget.CompoundButton) System.out.println(indent + "(switch " + ((android.widget.CompoundButton) v).isChecked() + ")");
        }
    }
}
