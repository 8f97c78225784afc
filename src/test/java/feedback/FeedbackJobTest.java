/*
 * Runs feedback end to end against a BackendServer on a free port. Before each test, the server's
 * issuer certificate goes into a temporary PKCS12 trust store, and system properties point the JVM
 * trust store and the feedback server setting at it. The send helper opens
 * WrongCombinationActivity, taps its Feedback button and builds FeedbackActivity from the intent
 * that was started. It fills in the email and a description, taps send and waits for a dialog. The
 * tests then read the tickets the server recorded. A valid email yields one ticket carrying the
 * log and a success dialog. An invalid email yields a field error and no ticket.
 */
package feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import app.device.info2.CmsdkCore;
import app.events.TimberLogger;
import backend.BackendServer;
import com.zallador.idport.R;
import com.zallador.idport.activation.WrongCombinationActivity;
import com.zallador.idport.utils.IdportHelper;
import com.google.android.material.textfield.TextInputLayout;
import com.zallador.presentation.view.feedback.FeedbackActivity;
import host.keystore.AndroidKeyStoreProvider;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.Duration;
import java.util.Base64;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import timber.log.Timber;

/** Feedback from an error screen's Feedback button reaches the feedback server with the app's log file. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobTest {
    /**
     * Created fresh in setUp and closed in tearDown for each test.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreProvider.install();
        CmsdkCore.init(RuntimeEnvironment.getApplication(), IdportHelper.buildConfig(null), new TimberLogger(), null);
        // Port 0 lets the server take any free port; backend.port() reports it.
        backend = BackendServer.start(0);
        // the device trusts the stand-in's CA, and the app's feedback server setting names the stand-in
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        // The first accepted issuer of the server's trust manager is the certificate the device
        // will trust.
        trust.setCertificateEntry("backend", backend.trustManager().getAcceptedIssuers()[0]);
        File file = File.createTempFile("trust", ".p12");
        try (FileOutputStream out = new FileOutputStream(file)) {
            trust.store(out, "changeit".toCharArray());
        }
        // Set before any activity is built, so the HTTPS client reads the trust store from this
        // file.
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        // The feedback server setting uses the port taken by the server.
        System.setProperty("feedback.server", "https://feedback.example:" + backend.port());
    }

    @After
    public void tearDown() {
        backend.close();
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("feedback.server");
    }

    @Test
    public void feedbackReachesTheServerWithTheLog() throws Exception {
        // Logged before sending, so the log uploaded with the ticket contains this line.
        Timber.v("feedback log line");
        FeedbackActivity activity = send("anna@bank.example");

        JSONObject ticket = backend.state().getJSONArray("tickets").getJSONObject(0);
        assertEquals("anna@bank.example", ticket.getJSONObject("contactInfo").getString("email"));
        // The log arrives Base64-encoded in the ticket's log.data field and is read back as UTF-8.
        String log = new String(Base64.getDecoder().decode(ticket.getJSONObject("log").getString("data")), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("feedback log line"));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The success dialog must show the feedback_success_message string formatted with "T1".
        assertEquals(activity.getString(R.string.feedback_success_message, "T1"), message.getText().toString());
    }

    @Test
    public void invalidEmailIsRefused() throws Exception {
        FeedbackActivity activity = send("anna@");

        assertEquals(activity.getString(R.string.email_address_is_invalid),
                ((TextInputLayout) activity.findViewById(R.id.inputEmail)).getError().toString());
        // The refused email must never reach the server.
        assertEquals(0, backend.state().getJSONArray("tickets").length());
    }

    private FeedbackActivity send(String email) throws Exception {
        Activity error = Robolectric.buildActivity(WrongCombinationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the screen takes taps 800 ms apart
        error.findViewById(R.id.btnFeedback).performClick(); // an error screen's Feedback button
        // The feedback screen is built from the intent the Feedback tap started.
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(error).getNextStartedActivity()).setup().get();
        ((EditText) activity.findViewById(R.id.editEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.editDescription)).setText("it works");
        activity.findViewById(R.id.btnSendFeedback).performClick();
        // Waits up to 50 rounds of 100 ms. If no dialog appears, the activity is returned anyway
        // and the caller's assertions decide.
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return activity;
    }
}
