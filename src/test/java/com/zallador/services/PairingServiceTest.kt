/*
 * Tests PairingService against a simulated PC over simulated BLE air. The @Before step clears the
 * shared Air state, turns Bluetooth on, and starts the service. It checks that the service
 * advertises, then passes the PC's parsed QR code to startPairing. Each test then drives the peer
 * through connect, INIT_PAIR, FINISH_PAIR, session and keep-alive. Other tests check the devices
 * stored in the app database through GetDevices, the packets SendMessage writes for an MTU, the
 * refusal of a QR code whose text was changed, and the failure broadcast when Bluetooth is off.
 */
package com.zallador.services

import advertising.SendMessage
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.IntentFilter
import android.os.Looper
import app.di.provider.DeviceRepositoryImpl
import app.pipeline.DefaultInstance
import app.qr3.QrCodeData
import app.source.GetDevices
import blepeer.Air
import blepeer.ProIdPeer
import com.zallador.architecture.error.Failure
import com.zallador.domain.BluetoothFailure
import com.zallador.services.receiver.TransactionReceiver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import model.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A PC (the ProIdPeer stand-in) paired through PairingService from its QR6 code: INIT_PAIR, FINISH_PAIR, session,
 * keep-alive; the rules on the way (signature of the code, the random at FINISH_PAIR, packets of the MTU).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PairingTestApp::class, shadows = [Air.Server::class, Air.Advertiser::class])
class PairingServiceTest {
    private val app get() = RuntimeEnvironment.getApplication() as PairingTestApp
    private val key = "0A1B2C3D4E5F60718293A4B5C6D7E8F9"
    private val address = "00:11:22:33:44:55"
    private val air = Air(address)
    private val peer = ProIdPeer("Office PC", air)
    private lateinit var service: PairingService

    /** The service runs (advertising the mobile UUID) when the user scans the PC's code. */
    @Before
    fun scanTheQrCodeOfThePc() {
        // Air.reset is called on the class, so it clears state that would otherwise carry over
        // from the previous test.
        Air.reset()
        bluetooth(true)
        service = Robolectric.buildService(PairingService::class.java).create().startCommand(0, 1).get()
        // A successful scan shows the started service is advertising before pairing begins.
        assertTrue(air.scan(null))
        val qr = QrCodeData(peer.qrCode(key), key)
        // The segments fill Device in the same field order as the test with Bluetooth off, which
        // passes uuidP, uuidW and pcName.
        service.startPairing(qr.segment5, qr.segment6, Device(qr.segment4, qr.segment3, qr.segment7, 0))
    }

    private fun bluetooth(on: Boolean) = shadowOf(app.getSystemService(BluetoothManager::class.java)!!.adapter).setEnabled(on)

    /**
     * The repository is read on the IO dispatcher, and each device becomes a pair of uuidP and
     * name so a plain list comparison works.
     */
    private fun storedDevices() = runBlocking(Dispatchers.IO) {
        GetDevices(DeviceRepositoryImpl(app.database.getProIdDao())).execute(DefaultInstance).map { it.uuidP to it.pcName }
    }

    @Test
    fun pairedPcIsStoredGetsASessionAndIsKeptAlive() {
        assertTrue(peer.connect())
        assertTrue(peer.initPair().success)
        assertTrue(peer.finishPair().success)
        // The phone hands the PC its instance id as the case id while pairing.
        assertEquals(app.instanceId, peer.caseId)
        assertTrue(peer.establishSession().success)
        assertEquals("ping-1", peer.keepAlive("ping-1"))
        // the phone stores the PC after its FINISH_PAIR answer, before it takes the next command
        assertEquals(listOf(peer.uuidP to "Office PC"), storedDevices())
    }

    @Test
    fun wrongRandomAtFinishPairIsRefused() {
        assertTrue(peer.connect())
        assertTrue(peer.initPair().success)
        // Twelve zero bytes replace the random the phone expects. The reply must be wrongData, and
        // no device may be stored.
        val reply = peer.finishPair(ByteArray(12))
        assertFalse(reply.success)
        assertEquals("wrongData", String(reply.data!!))
        assertEquals(emptyList<Pair<String, String>>(), storedDevices())
    }

    @Test
    fun messagesGoOutInPacketsOfTheMtu() {
        peer.mtu = 40
        assertTrue(peer.connect())
        val message = "{\"responseStatus\":\"success\",\"responseData\":\"${"QUJD".repeat(30)}\"}"
        runBlocking(Dispatchers.IO) { SendMessage(app.ble.session).execute(SendMessage.Params(message, address)) }

        // 166 characters: four packets of mtu - 3 = 37 bytes (a flag byte and 36 characters), then 1 + 22
        assertEquals(listOf(37, 37, 37, 37, 23), air.notified.map { it.size })
        // The first byte is 1 on every packet but the last, which carries 0.
        assertEquals(listOf<Byte>(1, 1, 1, 1, 0), air.notified.map { it[0] })
        // Stripping each flag byte and joining the rest must give back the message unchanged.
        assertEquals(message, air.notified.joinToString("") { String(it, 1, it.size - 1) })

        // text beyond ASCII is cut in bytes, so no packet outgrows the MTU
        air.notified.clear()
        // Each é takes two bytes in UTF-8, so 40 of them take 80 bytes. Because packets are cut by
        // bytes, a character can be split across two packets, so the check decodes only after
        // joining all the bytes.
        val accented = "{\"responseStatus\":\"${"é".repeat(40)}\",\"responseData\":\"QUJD\"}"
        runBlocking(Dispatchers.IO) { SendMessage(app.ble.session).execute(SendMessage.Params(accented, address)) }
        assertTrue(air.notified.all { it.size <= 37 })
        assertEquals(accented, String(air.notified.flatMap { it.drop(1) }.toByteArray(), Charsets.UTF_8))
    }

    @Test
    fun qr6CodeWithAnotherPcNameIsRefused() {
        // Only the PC name changes, so the signature no longer matches and QrCodeData throws.
        val altered = peer.qrCode(key).replace("Office PC", "Other PC")
        assertThrows(RuntimeException::class.java) { QrCodeData(altered, key) }
    }

    @Test
    fun pairingWithBluetoothOffReportsBleNotEnabled() {
        val failures = mutableListOf<Failure>()
        // The receiver collects every failure broadcast on transaction_broadcast.
        app.registerReceiver(TransactionReceiver().apply { failureListener = { failures += it } },
            IntentFilter("transaction_broadcast"), Context.RECEIVER_NOT_EXPORTED)
        service.onAppForegrounded()
        bluetooth(false)

        service.startPairing("", "", Device(peer.uuidP, peer.uuidW, peer.pcName, 0))
        // Waits up to 100 rounds of 20 ms for the first failure to arrive.
        for (wait in 0 until 100) if (failures.isEmpty()) air.await(20)

        // distinct lets the same failure be reported more than once, but any other failure makes
        // the test fail.
        assertEquals(listOf(BluetoothFailure.BleNotEnabled), failures.distinct())
    }
}
