/*
 * Checks the app's start under Robolectric against a BackendServer. With no stored account, the
 * launcher must start Welcome, and the trust list fetched afterwards must carry certificate
 * version 1.
 */
package com.zallador.idport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.events.TrustListClient;
import backend.BackendServer;
import com.zallador.idport.activation.WelcomeActivity;
import host.keystore.AndroidKeyStoreProvider;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: the launcher fetches the config server's trust list from the stand-in, keeps it once its signature
 * verifies with the key bundle, and, with no account, opens Welcome.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Test
    public void withoutAccountsTheLauncherOpensWelcome() throws Exception {
        // The key store provider is installed before the launcher is built, so the launcher's
        // start-up work finds it in place.
        AndroidKeyStoreProvider.install();
        try (BackendServer backend = BackendServer.start(0)) {
            host.BackendSettings.pointAt(backend);
            ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
            Intent next = null;
            // Polls for up to 100 rounds, each sleeping 100 ms of real time and then running the
            // main looper so background work can post its result. Polling stops at the first
            // started activity.
            for (int i = 0; i < 100 && next == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(launcher.get()).getNextStartedActivity();
            }
            // If no activity started in those rounds, next is still null and this line fails with
            // a NullPointerException rather than an assertion message.
            assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(Integer.valueOf(1), new TrustListClient().fetchTrustList(launcher.get(), "spoc", "service.example")
                    .getTalsecCertificate().getVersion());
        }
    }
}
