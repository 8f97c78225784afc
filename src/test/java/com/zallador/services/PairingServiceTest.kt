package com.zallador.services

import android.bluetooth.BluetoothManager
import app.di.provider.DeviceRepositoryImpl
import app.pipeline.DefaultInstance
import app.qr3.QrCodeData
import app.source.GetDevices
import blepeer.Air
import blepeer.ProIdPeer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import model.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
 * Pairing a PC (the ProIdPeer stand-in) through PairingService: QR6 code, INIT_PAIR, FINISH_PAIR, session, keep-alive.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PairingTestApp::class, shadows = [Air.Server::class, Air.Advertiser::class])
class PairingServiceTest {
    private val app get() = RuntimeEnvironment.getApplication() as PairingTestApp
    private val key = "0A1B2C3D4E5F60718293A4B5C6D7E8F9"
    private lateinit var service: PairingService
    private lateinit var peer: ProIdPeer

    @Before
    fun startServiceAndShowQrCode() {
        Air.reset()
        shadowOf(app.getSystemService(BluetoothManager::class.java)!!.adapter).setEnabled(true)
        service = Robolectric.buildService(PairingService::class.java).create().startCommand(0, 1).get()
        val air = Air("00:11:22:33:44:55")
        assertTrue(air.scan(null))
        peer = ProIdPeer("Office PC", air)
        val qr = QrCodeData(peer.qrCode(key), key)
        service.startPairing(qr.segment5, qr.segment6, Device(qr.segment4, qr.segment3, qr.segment7, 0))
        assertTrue(peer.connect())
    }

    private fun storedDevices() = runBlocking(Dispatchers.IO) {
        GetDevices(DeviceRepositoryImpl(app.database.getProIdDao())).execute(DefaultInstance).map { it.uuidP to it.pcName }
    }

    @Test
    fun pairedPcIsStoredGetsASessionAndIsKeptAlive() {
        assertTrue(peer.initPair().success)
        assertTrue(peer.finishPair().success)
        assertEquals(app.instanceId, peer.caseId)
        assertTrue(peer.establishSession().success)
        assertEquals("ping-1", peer.keepAlive("ping-1"))
        // the phone stores the PC after its FINISH_PAIR answer, before it takes the next command
        assertEquals(listOf(peer.uuidP to "Office PC"), storedDevices())
    }

    @Test
    fun wrongRandomAtFinishPairIsRefused() {
        assertTrue(peer.initPair().success)
        val reply = peer.finishPair(ByteArray(12))
        assertFalse(reply.success)
        assertEquals("wrongData", String(reply.data!!))
        assertEquals(emptyList<Pair<String, String>>(), storedDevices())
    }
}
