package com.zallador.idport.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import backend.BackendServer;
import com.zallador.idport.LauncherActivity;
import com.zallador.idport.R;
import com.zallador.idport.main.HomeActivity;
import host.keystore.AndroidKeyStoreProvider;
import host.shadows.RealViewAnimator;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Ignore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Activation by e-mail and activation code, from the start through the app's screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealViewAnimator.class)
@Ignore("blocked: SecurityStatus throws \"Talsec is not running.\" (status bytes and install id share the blank hidden key), "
        + "first in IdportHelper.getRootStatus; past it, ActivationFlowControl.finish fails in AuthenticatedSigner.unwrapPayload (BAD_DECRYPT)")
public class ActivationJobTest {
    private BackendServer backend;
    private Activity top;

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreProvider.install();
        backend = BackendServer.start(0);
        backend.addUser("anna@bank.example", "12345678");
        File files = Files.createTempDirectory("backend").toFile();
        backend.writeFiles(files);
        System.setProperty("javax.net.ssl.trustStore", new File(files, "truststore.p12").getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("idport.trustListServer", "https://trustlist-server.example:" + backend.port());
        System.setProperty("idport.configServer", backend.baseUrl());
        System.setProperty("idport.trustListKeys", backend.keyBundle());
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0a2b3c4d5e6f"); // a device has one
        top = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        settle();
        assertEquals(WelcomeActivity.class, top.getClass());
        tap(R.id.btn_activate_manually);
        tap(R.id.btnGrant);
        ((EditText) top.findViewById(R.id.editUsername)).setText("anna@bank.example");
        tap(R.id.fabContinue);
    }

    @After
    public void tearDown() {
        backend.close();
    }

    @Test
    public void activationCodeThenPinOpensHome() throws Exception {
        keys("12345678");
        tap(R.id.fabContinue);
        keys("13572468");
        keys("13572468");
        assertEquals(HomeActivity.class, top.getClass());
        JSONArray instances = backend.state().getJSONArray("instances");
        assertEquals("active", instances.getJSONObject(0).getString("state"));
    }

    @Test
    public void wrongActivationCodeShowsWrongCombination() throws Exception {
        keys("87654321");
        tap(R.id.fabContinue);
        assertEquals(WrongCombinationActivity.class, top.getClass());
    }

    private void keys(String digits) throws Exception {
        int[] ids = {R.id.btnKey0, R.id.btnKey1, R.id.btnKey2, R.id.btnKey3, R.id.btnKey4, R.id.btnKey5,
                R.id.btnKey6, R.id.btnKey7, R.id.btnKey8, R.id.btnKey9};
        for (char c : digits.toCharArray()) {
            assertNotNull(top.getClass().getSimpleName() + " has no keyboard", top.findViewById(ids[c - '0']));
            top.findViewById(ids[c - '0']).performClick();
        }
        settle();
    }

    private void tap(int id) throws Exception {
        assertNotNull(top.getClass().getSimpleName() + " has no view " + id, top.findViewById(id));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // screens drop taps closer than 800 ms
        top.findViewById(id).performClick();
        settle();
    }

    /** Runs the main looper and the app's background work, following each activity started. */
    private void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
                i = 0;
            }
            Thread.sleep(100);
        }
    }
}
