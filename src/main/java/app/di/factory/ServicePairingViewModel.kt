/*
 * Pairing view model that also starts and binds PairingService when created, and keeps a reference
 * to the service while bound. The ServiceConnection callbacks set or clear that reference,
 * sendPairingRequest forwards pairing data to it, and onCleared unbinds. Requests made before the
 * connection arrives are dropped because the reference is still null.
 */
package app.di.factory

import activation.di.ClearRepositoryUseCase
import activation.di.GenerateMobileUuidUseCase
import activation.di.SaveTenantInstanceUseCase
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import androidx.core.content.ContextCompat
import app.auth.finish.FinishAuthUseCase
import app.auth2.SendCommandUseCase
import app.source.RemoveAllDevices
import com.zallador.services.PairingService
import crypto.GetDeviceInfoUseCase
import model.Device
import timber.log.Timber

class ServicePairingViewModel(
    pairDeviceStep2: FinishAuthUseCase,
    private val application: Application,
    initializeMobileUUID: GenerateMobileUuidUseCase,
    setupExternalId: SaveTenantInstanceUseCase,
    removeAllDevices: RemoveAllDevices,
    removeExternalId: ClearRepositoryUseCase,
    sendTokenProviderResponse: SendCommandUseCase,
    getTransactionData: GetDeviceInfoUseCase
) : PairingViewModel(
    pairDeviceStep2,
    initializeMobileUUID,
    setupExternalId,
    removeAllDevices,
    removeExternalId,
    sendTokenProviderResponse,
    getTransactionData
) {

    /**
     * Null until onServiceConnected runs, and null again after onServiceDisconnected, so callers
     * must use safe calls.
     */
    private var pairingService: PairingService? = null

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            Timber.v("Service connected")
            // Bound to PairingService; get the service instance from its binder.
            val binder = service as PairingService.LocalBinder
            setPairingService(binder.getService())
        }

        override fun onServiceDisconnected(name: ComponentName) {
            Timber.v("Service disconnected")
            setPairingService(null)
        }
    }

    private fun setPairingService(pairingService: PairingService?) {
        this.pairingService = pairingService
    }

    /**
     * Starting the foreground service before binding keeps the service running apart from the
     * binding. BIND_AUTO_CREATE creates the service if it is not yet running. The application
     * context ties the binding to the app rather than to a single screen.
     */
    init {
        val startServiceIntent = Intent(application, PairingService::class.java)
        ContextCompat.startForegroundService(application, startServiceIntent)
        application.bindService(startServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * Unbinds with the same connection object used in init; the started service itself is not
     * stopped here.
     */
    override fun onCleared() {
        application.unbindService(serviceConnection)
        super.onCleared()
    }

    /**
     * Builds a Device from uuidp, uuidw and pcName with 0L as its last field, and passes it along
     * with the key and rand1. Loading is posted false even when the service is not bound and
     * nothing is sent.
     */
    fun sendPairingRequest(uuidw: String, uuidp: String, ecPublicKey: String, rand1: String, pcName: String) {
        pairingService?.startPairing(ecPublicKey, rand1, Device(uuidp, uuidw, pcName, 0L))
        _loading.postValue(false)
    }
}
