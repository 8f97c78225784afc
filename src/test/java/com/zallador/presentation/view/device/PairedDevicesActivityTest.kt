package com.zallador.presentation.view.device

import account.sdk.AccountVault
import account.sdk.CMAccount
import activation.SdkFactory
import android.bluetooth.BluetoothManager
import android.os.Looper
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import androidx.room.Room
import app.device.info2.CmsdkCore
import app.events.AppPreferences
import app.events.TimberLogger
import app.prefs.AccountPreferences
import blepeer.Air
import blepeer.ProIdPeer
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.zallador.data.device.db.ProIdDatabase
import com.zallador.idport.main.HomeActivity
import com.zallador.idport.proid.error.BluetoothUnavailable
import com.zallador.idport.transaction.TransactionQrCodeScannerActivity
import com.zallador.idport.utils.IdportHelper
import host.keystore.AndroidKeyStoreProvider
import java.security.KeyStore
import java.time.Duration
import kotlinx.android.synthetic.main.activity_paired_devices.*
import kotlinx.android.synthetic.main.row_paired_device.view.*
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import settings.ClientSecurity
import settings.ConfigClient
import settings.JsonConfigValues

/**
 * A PC paired as the app pairs it: the QR scan screen starts and binds PairingService (the DI graph injects it), its
 * pairing request lets the ProIdPeer stand-in pair over the GATT server; PairedDevicesActivity lists the stored PC and
 * its remove button drops it with its pairing key. The paired PC gets a session and keeps it alive; with Bluetooth off
 * pairing and the home screen show the Bluetooth-unavailable error.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [Air.Server::class, Air.Advertiser::class])
class PairedDevicesActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val key = "0A1B2C3D4E5F60718293A4B5C6D7E8F9"
    private val air = Air("00:11:22:33:44:55")
    private val peer = ProIdPeer("Office PC", air)

    @After
    fun bindAsBefore() {
        System.clearProperty("robolectric.bindRealServices")
        System.clearProperty("idport.pairingQrKey")
    }

    private fun until(condition: () -> Boolean): Boolean {
        for (wait in 0 until 300) {
            if (condition()) return true
            // the main looper's clock moves on (layout frames), the app's IO threads on the real one
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        return condition()
    }

    /**
     * What activation leaves (ActivationFlowControl): the instance id committed to the account's store, the account
     * saved, its domain's config (the scanner reads its integrityCheck) stored; the launcher named the config server.
     */
    private fun activatedAccount(instanceId: String) {
        val account = CMAccount(CMAccount.buildId(instanceId, "bank.example"), AccountPreferences.AccountStorageType.TYPE_2)
        SdkFactory.createSessionForAccount(app, account).apply { setInstanceId(instanceId) }.commit()
        AccountVault.getInstance(app).saveAccount(account)
        ClientSecurity.setAppIdAndSsl("https://service.example", null)
        ConfigClient(app).storeConfig("bank.example", JsonConfigValues(1, 1, JSONObject().put("integrityCheck", key)))
        AppPreferences.getInstance(app).setTmpDomain("bank.example")
    }

    @Test
    fun pcPairedFromTheScannerIsListedAndRemoved() {
        AndroidKeyStoreProvider.install()
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java) // the manifest's, as the system creates it
        assertEquals(0, CmsdkCore.init(app, IdportHelper.buildConfig(null), TimberLogger(), null))
        activatedAccount("instance-7")
        Air.reset()
        val bluetooth = shadowOf(app.getSystemService(BluetoothManager::class.java)!!.adapter)
        bluetooth.setEnabled(true)
        // the system binds the service the screen asks for (Robolectric only records it otherwise)
        System.setProperty("robolectric.bindRealServices", "true")

        val scanner = Robolectric.buildActivity(TransactionQrCodeScannerActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(air.scan(null))
        // the deployment's QR6 key, with which the PC signs its code and the scan checks it
        System.setProperty("idport.pairingQrKey", key)
        scanner.handleResult(Result(peer.qrCode(key), null, null, BarcodeFormat.QR_CODE))
        assertTrue(peer.connect())
        assertTrue(peer.initPair().success)
        assertTrue(peer.finishPair().success)
        // the scanner's loading dialog closes once the request has gone to the service
        assertTrue(until { ShadowDialog.getLatestDialog()?.isShowing == false })
        assertEquals("instance-7", peer.caseId)
        assertTrue(peer.establishSession().success)
        assertEquals("ping-1", peer.keepAlive("ping-1"))
        // the phone stores the PC once its answer to FINISH_PAIR is out
        val stored = Room.databaseBuilder(app, ProIdDatabase::class.java, "proid.db").allowMainThreadQueries().build().getProIdDao()
        assertTrue(until { stored.all.size == 1 })

        val list = Robolectric.buildActivity(PairedDevicesActivity::class.java).setup().get().recyclerViewDevices
        assertTrue(until { list.childCount == 1 })
        assertEquals("Office PC", list.getChildAt(0).txtPcName.text.toString())

        val keys = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        assertTrue(keys.containsAlias(peer.uuidP))

        list.getChildAt(0).btnRemoveDevice.performClick()
        assertTrue(until { list.childCount == 0 })
        assertEquals(0, stored.all.size)
        assertFalse(keys.containsAlias(peer.uuidP))

        // Bluetooth off: pairing from the scanner, and the home screen, show the Bluetooth-unavailable error
        bluetooth.setEnabled(false)
        scanner.handleResult(Result(ProIdPeer("Other PC", air).qrCode(key), null, null, BarcodeFormat.QR_CODE))
        assertTrue(until { opened(BluetoothUnavailable::class.java) })
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        assertTrue(opened(BluetoothUnavailable::class.java))
    }

    private fun opened(screen: Class<*>) =
        generateSequence { shadowOf(app).nextStartedActivity }.any { it.component?.className == screen.name }
}
