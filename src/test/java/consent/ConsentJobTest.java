/*
 * Starts ConsentActivity for the "MANUAL_AC" flow and taps the grant button. The test then polls
 * the main looper until an activity is started. It checks that the started screen is
 * EnterActivationCodeActivity, that the consent screen is finishing and that the consent flag is
 * stored in AppPreferences.
 */
package consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import app.device.info2.CmsdkCore;
import app.events.AppPreferences;
import app.events.TimberLogger;
import com.zallador.idport.R;
import com.zallador.idport.activation.EnterActivationCodeActivity;
import com.zallador.idport.utils.IdportHelper;
import com.zallador.presentation.view.consent.ConsentActivity;
import host.keystore.AndroidKeyStoreProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Accepting the consent stores it and opens the next step of the chosen activation flow. */
@RunWith(RobolectricTestRunner.class)
public class ConsentJobTest {

    @Test
    public void acceptingOpensTheFlowsNextStep() throws Exception {
        AndroidKeyStoreProvider.install();
        // The core must be initialised before the activity is built.
        CmsdkCore.init(RuntimeEnvironment.getApplication(), IdportHelper.buildConfig(null), new TimberLogger(), null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConsentActivity.class).putExtra("flow", "MANUAL_AC");
        ConsentActivity activity = Robolectric.buildActivity(ConsentActivity.class, intent).setup().get();

        activity.findViewById(R.id.btnGrant).performClick();
        Intent next = null;
        // Up to 50 rounds, 100 ms apart (about five seconds), because work started by the tap runs
        // in real time. If nothing starts, next stays null and the assertion below throws
        // NullPointerException.
        for (int i = 0; i < 50 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(100);
        }

        assertEquals(EnterActivationCodeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(AppPreferences.getInstance(activity).hasTalsecConsent());
    }
}
