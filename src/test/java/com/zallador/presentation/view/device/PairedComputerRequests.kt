package com.zallador.presentation.view.device

import android.bluetooth.BluetoothManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import app.qr3.QrCodeData
import app.resources.ResourceIds
import blepeer.Air
import blepeer.ProIdPeer
import com.zallador.idport.R
import com.zallador.idport.transaction.TransactionDetailActivity
import com.zallador.idport.transaction.TransactionQrCodeScannerActivity
import host.Activation
import java.time.Duration
import java.util.Base64
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The paired PC's requests over its session, as the start sends them: PairingService (bound by the scanner that
 * paired it) hands each to ProcessCommand, against the backend stand-in's ProID auth server and tenant backend.
 * One job a class (a JVM each: the app's singletons and the process lifecycle outlive a test's application).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [Air.Server::class, Air.Advertiser::class, host.shadows.RealViewAnimator::class])
abstract class PairedComputerRequests {
    protected val app get() = RuntimeEnvironment.getApplication()
    private val key = "0A1B2C3D4E5F60718293A4B5C6D7E8F9"
    protected val pin = "13571357"
    private val air = Air("00:11:22:33:44:55")
    protected val peer = ProIdPeer("Office PC", air)

    @After
    fun bindAsBefore() {
        System.clearProperty("robolectric.bindRealServices")
    }

    /** An account activated against the stand-in; the PC paired from the scanner (left open) and in session. */
    protected fun pairedInSession(login: String) {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java) // the manifest's, as the system creates it
        Activation.backend().addUser(login, "12345678")
        Activation.activate(login, "12345678", pin)
        Air.reset()
        shadowOf(app.getSystemService(BluetoothManager::class.java)!!.adapter).setEnabled(true)
        System.setProperty("robolectric.bindRealServices", "true")
        val scanner = Robolectric.buildActivity(TransactionQrCodeScannerActivity::class.java).setup().get()
        assertTrue(air.scan(null)) // the scanner's PairingService is up
        scanner.showQrResult(QrCodeData(peer.qrCode(key), key))
        assertTrue(peer.connect() && peer.initPair().success && peer.finishPair().success)
        assertTrue(peer.establishSession().success)
    }
}

class PairedComputerTokensTest : PairedComputerRequests() {
    private fun tokens(payload: String): String? {
        peer.post("tokenProvider", """{"command":"getTokens","payload":$payload}""")
        return peer.answer(3000)
    }

    private fun typePin(screen: TransactionDetailActivity, digits: String) {
        val keys = intArrayOf(ResourceIds.btnKey0, ResourceIds.btnKey1, ResourceIds.btnKey2, ResourceIds.btnKey3, ResourceIds.btnKey4,
            ResourceIds.btnKey5, ResourceIds.btnKey6, ResourceIds.btnKey7, ResourceIds.btnKey8, ResourceIds.btnKey9)
        for (digit in digits) screen.findViewById<View>(keys[digit - '0'])!!.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun signInApprovedWithThePinGivesThePcItsTokens() {
        pairedInSession("tokens@bank.example")
        // the sign-in request opens on the phone; the PC gets an answer only once the PIN approved it
        assertNull(tokens("""{"wysiwys":"Sign in to Office PC","language":"en","tokens":["accessTokenAuth","refreshToken"]}"""))
        var intent: Intent? = null
        for (wait in 0 until 100) {
            intent = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == TransactionDetailActivity::class.java.name }
            if (intent != null) break
            assertNull(peer.answer(100)) // (the phone goes on meanwhile)
        }
        val detail = Robolectric.buildActivity(TransactionDetailActivity::class.java, intent).setup().get()
        typePin(detail, "11111111")
        val error = detail.findViewById<TextView>(R.id.txt_error_text)!!
        for (wait in 0 until 100) if (error.visibility != View.VISIBLE) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)).also { Thread.sleep(50) }
        assertEquals("Wrong PIN", error.text.toString())
        assertNull(peer.answer(1000))
        typePin(detail, pin)
        val signedIn = JSONObject(peer.answer(10_000)!!)
        assertEquals(peer.refreshToken, signedIn.getString("refreshToken"))

        // the PC exchanges its refresh token for a new access token
        peer.post("tokenProvider", JSONObject().put("command", "exchangeToken").put("payload", JSONObject().put("refreshToken", peer.refreshToken)).toString())
        val exchanged = JSONObject(peer.answer(5000)!!).getString("accessTokenAuth")
        assertNotEquals(signedIn.getString("accessTokenAuth"), exchanged)

        // a request without token types gets the phone's general error
        assertEquals("generalError", JSONObject(tokens("""{"language":"en"}""")!!).getString("error"))
    }
}

class PairedComputerProxyTest : PairedComputerRequests() {
    private fun proxy(method: String, path: String, body: String? = null): String {
        peer.post("proxy", JSONObject().put("method", method).put("command", path).putOpt("commandData", body).toString())
        val result = JSONObject(peer.answer(10_000)!!)
        return "${result.getInt("status")} ${String(Base64.getDecoder().decode(result.optString("responseBody")))}"
    }

    @Test
    fun proxiedRequestsReachTheTenantBackend() {
        pairedInSession("proxy@bank.example")
        assertEquals("200 {\"name\":\"Anna\"}", proxy("PUT", "/accounts/7", "{\"name\":\"Anna\"}"))
        assertEquals("200 {\"name\":\"Anna\"}", proxy("GET", "/accounts/7"))
        assertEquals("200 {\"name\":\"Anna\"}", proxy("DELETE", "/accounts/7"))
        assertEquals("404 ", proxy("GET", "/accounts/7"))
        assertTrue(Activation.backend().state().getJSONObject("resources").isNull("/accounts/7"))
    }
}
