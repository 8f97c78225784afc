/*
 * Starts the app's core the way the application does and checks two outcomes. The first is the
 * account type resolved from the stored config of the temporary domain. The second is the lock set
 * by an obscured touch, which makes LauncherActivity finish at once. Both tests change static
 * state, which reset restores by reflection after each test.
 */
package com.zallador.idport

import account.GetAccountType
import account.ResolveAccountTypeCode
import android.os.SystemClock
import android.view.MotionEvent
import app.device.info2.CmsdkCore
import app.di2.AppComponentImpl
import app.events.AppPreferences
import app.events.TimberLogger
import app.events.TrustListClient
import app.pipeline.DefaultInstance
import app.result.Either
import com.zallador.idport.utils.IdportHelper
import host.keystore.AndroidKeyStoreProvider
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import security.util.SecureInputEvents
import settings.ConfigClient
import settings.JsonConfigValues

/** The app's core as IDportApplication and LauncherActivity start it. */
@RunWith(RobolectricTestRunner::class)
class CoreStartTest {

    private val app = RuntimeEnvironment.getApplication()

    /** The process-wide lock and preferences singleton outlive a test's application: start each test afresh. */
    @After
    fun reset() {
        // Both fields are static, so without clearing them a lock or preferences object from one
        // test would carry over into the next test's application.
        IDportApplication::class.java.getDeclaredField("appLocked").let { it.isAccessible = true; it.set(null, false) }
        AppPreferences::class.java.getDeclaredField("instance").let { it.isAccessible = true; it.set(null, null) }
    }

    @Test
    fun coreInitReportsZeroAndAccountTypeFollowsTheStoredDomain() = runBlocking {
        // The keystore provider is installed before CmsdkCore.init, whose return value is expected
        // to be 0.
        AndroidKeyStoreProvider.install()
        assertEquals(0, CmsdkCore.init(app, IdportHelper.buildConfig(null), TimberLogger(), null))
        assertTrue(CmsdkCore.isInitialized())
        System.setProperty("idport.configServer", "https://service.example") // the host's setting; not called here
        TrustListClient().configureSsl(null)

        val configs = ConfigClient(app)
        // Two domains are stored with different tenants. Only the temporary domain set below
        // decides which config is read.
        configs.storeConfig("one.example", JsonConfigValues(1, 1, JSONObject().put("tenant", "first")))
        configs.storeConfig("two.example", JsonConfigValues(0, 2, JSONObject().put("tenant", "second"))) // a revision 0 is kept too
        AppPreferences.getInstance(app).setTmpDomain("two.example")
        val repository = AppComponentImpl.builder().create(app).pairingRepository

        // The account type code comes out as the tenant of two.example's config, "second",
        // resolved for DefaultInstance.
        assertEquals(Either.Right("second"), ResolveAccountTypeCode(repository, GetAccountType(repository)).invoke(DefaultInstance))
    }

    @Test
    fun obscuredTouchLocksTheAppAndTheLauncherFinishesAtOnce() {
        // A plain touch gets false and leaves the app unlocked.
        assertFalse(SecureInputEvents.isEventSecure(touch(0)))
        assertFalse(IDportApplication.isAppLocked)

        // With FLAG_WINDOW_IS_OBSCURED the call answers true and sets the lock. The lock has to be
        // set before the activity is built, since LauncherActivity finishes during setup.
        assertTrue(SecureInputEvents.isEventSecure(touch(MotionEvent.FLAG_WINDOW_IS_OBSCURED)))
        assertTrue(IDportApplication.isAppLocked)
        assertTrue(Robolectric.buildActivity(LauncherActivity::class.java).setup().get().isFinishing)
    }

    private fun touch(flags: Int): MotionEvent {
        val now = SystemClock.uptimeMillis()
        val pointer = MotionEvent.PointerProperties().apply { toolType = MotionEvent.TOOL_TYPE_FINGER }
        // This is one finger pointer at ACTION_DOWN with both precisions at 1. The flags argument
        // comes last, after device id, edge flags and source, which are all zero.
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, arrayOf(pointer), arrayOf(MotionEvent.PointerCoords()),
            0, 0, 1f, 1f, 0, 0, 0, flags)
    }
}
