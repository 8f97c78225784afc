/*
 * Runs an Android service, both bound and started, that keeps a Bluetooth pairing and session
 * protocol running whether the app is in the foreground or the background. At creation it gets or
 * makes a stored mobile UUID, advertises with it and starts a GATT server. It handles the server's
 * command events one at a time under sessionMutex, giving each command type to its own use case,
 * and these read and fill the shared key fields in order from pairing start to session finish. A
 * bound client calls startPairing, which stores the device and QR data, arms a 30-second timeout
 * and advertises with the device's UUID. Failures, timeouts and finished sessions all go through
 * handleSessionResult, which restores advertising with the mobile UUID, clears pairing state and
 * delivers the result by in-app broadcast when the app is in the foreground, or by notification
 * otherwise.
 */
package com.zallador.services

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.IntentFilter
import android.os.Binder
import android.os.IBinder
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import api.errors.CommandRequest
import api.errors.CommandStatus
import api.errors.Command as CommandType
import api.errors.ErrorCategory
import value.api.ValueSource as ValueEnum
import app.heartbeat.FinishSessionEstablishmentUseCase
import app.heartbeat.HeartbeatHandler
import app.heartbeat.ProcessCommand
import app.heartbeat.SessionEstablisher
import app.notification.NotificationHelper
import app.notification.NotificationType
import app.pair.finish.DevicePairingUseCase
import app.pair.finish.FinishPairUseCase
import app.qrdata.QrData
import app.result.Either
import app.result.getOrElse
import app.serialization.DeviceEvent
import appevents.PendingIntentFactory
import com.zallador.architecture.error.Failure
import com.zallador.domain.DeviceNotAvailable
import com.zallador.domain.GeneralFailure
import com.zallador.domain.NetworkFailure
import com.zallador.domain.BluetoothFailure
import com.zallador.domain.TimeoutFailure
import com.zallador.services.receiver.BluetoothReceiver
import crypto.ConnectionUseCase
import crypto.ConnectionUseCase.ConnectionAction
import activation.di.GenerateMobileUuidUseCase
import activation.di.GetStoredUuidUseCase
import advertising.CheckEnabled
import advertising.ConnectGattServerUseCase
import advertising.GetBluetoothStateUseCase
import advertising.GetAdvertiseSettings
import advertising.InitBluetoothUseCase
import advertising.NavigationEvent
import advertising.SendEncodedMessage
import dagger.android.AndroidInjection
import model.Device
import app.pipeline.DefaultInstance as None
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import javax.crypto.SecretKey
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.CoroutineContext
import timber.log.Timber

/**
 * The class observes the process lifecycle (app foreground and background) and is its own
 * coroutine scope; startPairing launches on the service's lifecycleScope, while everything else
 * launches on this scope.
 */
class PairingService: LifecycleService(), LifecycleObserver, CoroutineScope {
    /**
     * SupervisorJob keeps one failed child, such as the GATT server callback or a notification
     * update, from cancelling the others; it is cancelled only at the end of onDestroy's cleanup
     * coroutine.
     */
    private val job = SupervisorJob()
    /**
     * Every launch on this scope runs on the IO dispatcher, so the use cases and notification
     * building stay off the main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job

    // use cases
    @Inject
    lateinit var startGattServer: ConnectGattServerUseCase

    /**
     * startAdvertising is run with a UUID only in restartAdvertising, each time right after
     * stopAdvertising.
     */
    @Inject
    lateinit var startAdvertising: GetAdvertiseSettings

    @Inject
    lateinit var stopAdvertising: GetBluetoothStateUseCase

    /**
     * stopGattServer runs after stopAdvertising, both when Bluetooth is turning off and in
     * onDestroy.
     */
    @Inject
    lateinit var stopGattServer: InitBluetoothUseCase

    /**
     * The value from getMobileUUID becomes mobileUUID; initializeMobileUUID is called only when
     * getMobileUUID gives no value.
     */
    @Inject
    lateinit var getMobileUUID: GetStoredUuidUseCase

    @Inject
    lateinit var initializeMobileUUID: GenerateMobileUuidUseCase

    @Inject
    lateinit var sendCommandResponse: SendEncodedMessage

    /**
     * removeSessionKey runs with the action passed to handleSessionResult for failures, and with a
     * Connect action when the GATT server reports a disconnect.
     */
    @Inject
    lateinit var removeSessionKey: ConnectionUseCase

    @Inject
    lateinit var keyManager: PendingIntentFactory

    /**
     * Registered in onCreate for adapter state changes and unregistered in onDestroy; its
     * stateListener is set by this service.
     */
    @Inject
    lateinit var bluetoothReceiver: BluetoothReceiver

    @Inject
    lateinit var isBluetoothEnabled: CheckEnabled

    @Inject
    lateinit var initPairing: DevicePairingUseCase

    @Inject
    lateinit var finishPairing: FinishPairUseCase

    @Inject
    lateinit var initSessionEstablishment: SessionEstablisher

    @Inject
    lateinit var finishSessionEstablishment: FinishSessionEstablishmentUseCase

    @Inject
    lateinit var dispatch: ProcessCommand

    @Inject
    lateinit var keepAlive: HeartbeatHandler

    @Inject
    lateinit var proIdNotificationManager: NotificationHelper
    /**
     * Read only in findProIdNotification, to look through the active notifications.
     */
    @Inject
    lateinit var notificationManager: NotificationManager

    /**
     * Set by the process lifecycle callbacks; it decides the isBackground flag of the pairing
     * notification and whether handleSessionResult broadcasts or posts a notification.
     */
    private var inForeground = false

    /**
     * Holds the pending 30-second timeout from startPairing; handleSessionResult cancels it but
     * keeps the reference, and cancelling an already cancelled task does nothing more.
     */
    private  var timeoutTask: TimerTask? = null

    /**
     * Serializes command handling with the pairing timeout, so a timeout cannot end a session
     * while a command is changing the key fields.
     */
    private val sessionMutex = Mutex()

    /**
     * Set by startPairing and needed by INIT_PAIR; handleSessionResult clears it, so an INIT_PAIR
     * after a session has ended is only logged.
     */
    private var pairingData: QrData? = null
    /**
     * Set by startPairing and needed by FINISH_PAIR; nothing here clears it.
     */
    private var deviceData: Device? = null
    /**
     * Filled from mobNonce when INIT_PAIR succeeds, used by FINISH_PAIR and cleared if FINISH_PAIR
     * fails.
     */
    private var pairingKey: ByteArray? = null
    /**
     * Filled from sessionNonce when INIT_SESSION_ESTABILISHMENT succeeds and cleared after
     * FINISH_SESSION_ESTABILISHMENT, whatever its result.
     */
    private var sessionKey: ByteArray? = null
    /**
     * Filled by INIT_PAIR, passed to FINISH_PAIR and INIT_SESSION_ESTABILISHMENT, and cleared by
     * every handleSessionResult call.
     */
    private var secretKey: SecretKey? = null

    /**
     * Set by startBluetoothSetup only while Bluetooth is on; handleSessionResult checks
     * isInitialized first, since a session can end before setup ever ran.
     */
    private lateinit var mobileUUID: UUID

    /**
     * Returning true makes Android call onRebind rather than onBind when a client binds again
     * after all clients have unbound.
     */
    override fun onUnbind(intent: Intent?): Boolean {
        Timber.v("onUnbind()")
        return true
    }

    override fun onRebind(intent: Intent?) {
        super.onRebind(intent)
        Timber.v("onRebind()")
    }

    /**
     * ProcessLifecycleOwner sends ON_START when the app's first activity starts, so the app counts
     * as foregrounded and the pairing notification is reposted with isBackground false.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded() {
        inForeground = true

        // Building the notification checks the Bluetooth state, so it runs on the IO scope, not on
        // the main thread that calls this observer.
        launch {
            val notification = proIdNotificationManager.buildPairingNotification(
                isBackground = false,
                isBluetoothEnabled = isBluetoothEnabled.execute(None)
            )

            proIdNotificationManager.showNotification(NotificationType.Pairing, notification)
        }
    }

    /**
     * ProcessLifecycleOwner sends ON_STOP with a short delay after the last activity stops; from
     * then on session results go to notifications instead of broadcasts.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded() {
        inForeground = false

        launch {
            val notification = proIdNotificationManager.buildPairingNotification(
                isBackground = true,
                isBluetoothEnabled = isBluetoothEnabled.execute(None)
            )

            proIdNotificationManager.showNotification(NotificationType.Pairing, notification)
        }
    }

    override fun onCreate() {
        Timber.v("onCreate")
        // dagger-android fills the lateinit fields before super.onCreate, so they are set before
        // any other setup step here uses them.
        AndroidInjection.inject(this)

        super.onCreate()

        // addObserver() on ProcessLifecycleOwner module
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        // The receiver listens only for adapter state changes; the listener reacts to three
        // states, and every state, listed or not, refreshes the notification.
        registerReceiver(bluetoothReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
        bluetoothReceiver.stateListener = { state ->
            when (state) {
                // Advertising and the GATT server are stopped while the adapter is still turning
                // off.
                BluetoothAdapter.STATE_TURNING_OFF -> {
                    Timber.v("STATE_TURNING_OFF")

                    launch {
                        stopAdvertising.execute(None)
                        stopGattServer.execute(None)
                    }
                }

                BluetoothAdapter.STATE_OFF -> {
                    Timber.v("STATE_OFF")
                }

                // Each time the adapter comes back on, the whole setup runs again, including the
                // UUID lookup and the GATT server start.
                BluetoothAdapter.STATE_ON -> {
                    Timber.v("STATE_ON")

                    startBluetoothSetup()
                }
            }

            launch {
                // update notification about the state
                val notification = proIdNotificationManager.buildPairingNotification(
                        isBackground = !inForeground,
                        isBluetoothEnabled = isBluetoothEnabled.execute(None)
                )

                // Runs for every reported state, so the notification always shows the current
                // Bluetooth state and foreground flag.
                proIdNotificationManager.showNotification(
                        NotificationType.Pairing,
                        notification
                )
            }
        }

        // Setup also runs once at creation; if Bluetooth is off now, it runs later from the
        // STATE_ON branch.
        startBluetoothSetup()
    }

    /**
     * If Bluetooth is enabled, loads the stored mobile UUID (creating one if none is stored),
     * restarts advertising with it and starts the GATT server that handles device events.
     */
    private fun startBluetoothSetup() {
        launch {
            // With Bluetooth off nothing is set up and mobileUUID stays uninitialized.
            if (isBluetoothEnabled.execute(None)) {
                // UUID of this device and generate one if needed
                val storedUUID = getMobileUUID.execute(None).getOrElse(null)

                // getOrElse(null) turns a failed read into null, so a missing UUID and an
                // unreadable one both lead to a new UUID being generated.
                val uuid: UUID = if (storedUUID != null) {
                    storedUUID
                } else {
                    val newUUID = initializeMobileUUID.execute(None)
                    Timber.v("New mobile UUID initialized: $newUUID")

                    newUUID
                }

                // mobileUUID is set before advertising, so handleSessionResult can later return
                // advertising to it after a pairing advertised with a device UUID.
                mobileUUID = uuid
                restartAdvertising(mobileUUID)

                // Failures are only logged; command events are handled one at a time under
                // sessionMutex; a Disconnected event runs removeSessionKey for that address.
                startGattServer.process(this, None, coroutineContext) { either ->
                    when (either) {
                        is Either.Left -> logServerError(either.left)

                        is Either.Right -> when (val event = either.right) {
                            is DeviceEvent.CommandEvent -> sessionMutex.withLock { handleCommand(event) }

                            is DeviceEvent.Disconnected -> removeSessionKey.execute(ConnectionAction.Connect(event.address))

                            is DeviceEvent.Connected -> Timber.v("Status connected.")

                            else -> Timber.v("Unknown peripheral status")
                        }
                    }
                }
            } else {
                Timber.v("Bluetooth is not enabled!")
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // super is called so LifecycleService can dispatch its own start event.
        super.onStartCommand(intent, flags, startId)

        Timber.v("Service starting...")

        // A START_STICKY restart delivers a null intent, which has no action and takes the else
        // branch, so a restarted service goes back to the foreground.
        when(intent?.action) {
            "CLOSE" -> {
                Timber.v("Stop service...")

                // stopForeground(true) also removes the foreground notification before the service
                // stops itself.
                stopForeground(true)

                stopSelf()
            }

            else -> {
                // startForeground is called from the IO coroutine once the notification is built,
                // so the service becomes foreground only after that finishes.
                launch {
                    val notification = proIdNotificationManager.buildPairingNotification(
                        isBackground = false,
                        isBluetoothEnabled = isBluetoothEnabled.execute(None)
                    )

                    proIdNotificationManager.showNotification(NotificationType.Pairing, notification)
                    startForeground(NotificationType.Pairing.id, notification)
                }
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        Timber.v("on trim memory level: $level")
    }

    override fun onDestroy() {
        // super.onDestroy moves the service lifecycle to destroyed, which cancels lifecycleScope
        // and any pairing timeout work launched on it.
        super.onDestroy()

        Timber.v("onDestroy")

        // removeObserver() on ProcessLifecycleOwner module
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)

        // Balances the registerReceiver call in onCreate.
        unregisterReceiver(bluetoothReceiver)

        // Close the notification we started here
        proIdNotificationManager.cancelNotification(NotificationType.Pairing)

        // job.cancel comes last inside this coroutine, so cancelling the scope does not cut off
        // the stop calls before them.
        launch {
            stopAdvertising.execute(None)
            stopGattServer.execute(None)

            job.cancel()
        }
    }

    /**
     * One binder per service instance; every bound client gets the same object.
     */
    private val binder = LocalBinder()

    override fun onBind(intent: Intent): IBinder {
        Timber.v("onBind")

        // super.onBind lets LifecycleService advance its lifecycle; its return value is not used.
        super.onBind(intent)
        return binder
    }

    /**
     * Lets clients in the same process reach the service object directly, for example to call
     * startPairing.
     */
    inner class LocalBinder : Binder() {
        fun getService(): PairingService {
            return this@PairingService
        }
    }

    companion object {
        /**
         * Returns the shared array itself, so a change made by one caller is seen by every later
         * caller.
         */
        fun getVibrationPattern(): LongArray {
            return vibrationPattern
        }

        // Vibration pattern
        private val vibrationPattern = longArrayOf(
                300, 600, 300, 600
        )
    }

    /**
     * The device and QR data stored here are read later by INIT_PAIR and FINISH_PAIR. device.uuidP
     * must be in UUID form, because UUID.fromString parses it for advertising.
     */
    fun startPairing(ecPublicKey: String, rand1: String, device: Device) {
        lifecycleScope.launch(Dispatchers.IO) {
            if (isBluetoothEnabled.execute(None)) {
                // Pairing fails with a timeout if it is not finished within 30 seconds
                val timer = Timer()
                // Each call makes its own Timer thread, and the task cancels that Timer both when
                // it runs and when it is cancelled, so the thread ends either way.
                val task = object : TimerTask() {
                    override fun run() {
                        timer.cancel()
                        // The timeout takes sessionMutex like command handling does, so it waits
                        // for any command in progress, then ends the session with TimeoutFailure
                        // and a Disconnect action.
                        lifecycleScope.launch {
                            val failure = TimeoutFailure

                            sessionMutex.withLock {
                                handleSessionResult(Either.Left(failure), ConnectionAction.Disconnect)
                            }
                        }
                    }

                    override fun cancel(): Boolean {
                        val cancelled = super.cancel()
                        timer.cancel()
                        return cancelled
                    }
                }
                // timeoutTask keeps only the latest task, so an earlier task is cancelled before it
                // is replaced.
                timer.schedule(task, 30_000L)  // 30 sec
                // Example: a second call 10 seconds after the first schedules a new 30-second task
                // and then cancels the first, so the timeout fires 30 seconds after the latest
                // call.
                timeoutTask?.cancel()
                timeoutTask = task
                deviceData = device

                // INIT_PAIR passes this combination of the device UUID, public key and random
                // value to initPairing.
                pairingData = QrData(device.uuidP, ecPublicKey, rand1)

                // Advertise with the UUID of the device being paired
                val uuid = UUID.fromString(device.uuidP)

                // Advertising uses the device's UUID from here until handleSessionResult switches
                // back to mobileUUID.
                restartAdvertising(uuid)
            } else {
                Timber.v("Bluetooth is not enabled!")

                // unable to run pairing, need to return error
                lifecycleScope.launch {
                    // With Bluetooth off no timer or data is set; the failure goes straight to
                    // handleSessionResult with a Disconnect action, so the caller learns of it
                    // through the broadcast or notification.
                    val failure = BluetoothFailure.BleNotEnabled

                    handleSessionResult(Either.Left(failure), ConnectionAction.Disconnect)
                }
            }
        }
    }

    /**
     * Restarts advertising with the given UUID.
     */
    private suspend fun restartAdvertising(uuid: UUID) {
        // stopAdvertising always runs before startAdvertising, whatever UUID was advertised
        // before.
        stopAdvertising.execute(None)
        startAdvertising.execute(uuid)
    }

    private fun logServerError(failure: Failure) {
        Timber.w("Server error: $failure")
    }

    /**
     * activeNotifications lists only this app's posted notifications; the first one with the
     * Transaction id is returned, or null if there is none.
     */
    private fun findProIdNotification(): Notification? {
        val statusBarNotification = notificationManager.activeNotifications

        statusBarNotification.forEach {
            if (it.id == NotificationType.Transaction.id) {
                return it.notification
            }
        }
        return null
    }

    /**
     * Ends the current session: restarts advertising with the mobile UUID, clears the pairing state
     * and passes the result to the UI, either by broadcast or by notification.
     */
    private suspend fun handleSessionResult(result: Either<Failure, NavigationEvent>, removeKey: ConnectionAction) {
        // Advertising returns to mobileUUID for every result, success or failure.
        if (this::mobileUUID.isInitialized) {
            restartAdvertising(mobileUUID)
        } else {
            Timber.w("Mobile UUID not initialized!")
        }

        // Cancelling here stops the 30-second pairing timeout from firing after the session has
        // already ended. Cancelling the task also stops its timer thread.
        timeoutTask?.cancel()

        // Only secretKey and pairingData are cleared here; pairingKey, sessionKey and deviceData
        // are cleared elsewhere or kept.
        secretKey = null
        pairingData = null

        // Cast to error if applicable
        var failure: Failure? = null

        when (result) {
            // Error
            is Either.Left -> failure = result.left

            is Either.Right -> { }
        }

        // Only failures run removeSessionKey. Example: a timeout passes Disconnect, while a failed
        // command passes Connect with the device address.
        if (failure != null) {
            removeSessionKey.execute(removeKey)

            Timber.v("Failure: $failure")

            // For a RetrofitError the stored throwable is also logged as a warning, keeping its
            // stack trace.
            when (failure) {
                is NetworkFailure.RetrofitError -> Timber.w(failure.throwable)
                else -> Unit
            }
        }

        Timber.v("The app is in the foreground: $inForeground")

        // In the foreground every result, failures included, goes out as a broadcast.
        if (inForeground) {
            Timber.v("Transaction event sent.")
            broadcastTransactionEvent(result)
        } else {
            // If a transaction notification is already active, show it again.
            val activeNotification: Notification? = findProIdNotification()

            // The active notification is posted again and the method returns, so in this case the
            // new result is not shown.
            if (activeNotification != null) {
                Timber.v("Transaction notification is active!")

                proIdNotificationManager.showNotification(NotificationType.Transaction, activeNotification)

                Timber.v("The notification has been resent!")

                return
            }

            // The app is in the background. Display notification
            when(val event = result.getOrElse(null)) {
                // Success. Build and display the notification
                is NavigationEvent.NavigateToDetail -> {
                    // In the background only a NavigateToDetail success produces a notification;
                    // getOrElse turns failures into null, and they are only logged, like other
                    // events.
                    val notification = proIdNotificationManager.buildTransactionNotification(event)

                    proIdNotificationManager.showNotification(NotificationType.Transaction, notification)
                }
                else-> Timber.v("Unknown gatt server event")
            }
        }
    }

    /**
     * Broadcasts the result, either the failure or the transaction event.
     */
    private fun broadcastTransactionEvent(result: Either<Failure, NavigationEvent>) {
        // setPackage limits the broadcast to receivers in this app.
        val broadcastIntent = Intent("transaction_broadcast")
        broadcastIntent.setPackage(packageName)

        // Receivers tell the outcomes apart by extras: a failure extra, status 0 with transaction
        // data, or status 1 with no data. An unexpected event is still broadcast, with no extras.
        when(result) {
            // Error. Send failure data
            is Either.Left -> {
                broadcastIntent.putExtra("transaction_broadcast_failure", result.left)
            }
            // Success. Send event data
            is Either.Right -> when(val event = result.right) {
                // Navigate to detail
                is NavigationEvent.NavigateToDetail -> {
                    broadcastIntent.putExtra("transaction_broadcast_event_status", 0)

                    broadcastIntent.putExtra("transaction_broadcast_event_data", event.cmTransaction)
                }

                // Navigate home
                is NavigationEvent.NavigateHome -> {
                    broadcastIntent.putExtra("transaction_broadcast_event_status", 1)
                }

                else -> Timber.v("Unexpected Event!")
            }
        }

        sendBroadcast(broadcastIntent)
    }

    /**
     * Sends an error response with the given status to the device.
     */
    private suspend fun sendErrorResponse(value: ValueEnum, address: String) {
        // Sends the status value as UTF-8 bytes, with ERROR status, to the given address.
        sendCommandResponse.execute(
            SendEncodedMessage.MessageParams(CommandStatus.ERROR, value.value.toByteArray(Charsets.UTF_8), address)
        )
    }

    private suspend fun dispatchCommand(info: CommandRequest, address: String) {
        val result = dispatch.execute(ProcessCommand.CommandRequest(info, address))
        when (result) {
            is Either.Left -> {
                handleSessionResult(result, ConnectionAction.Connect(address))
            }

            is Either.Right -> {
                // NavigateUp and NavigateBack keep the session running, with no advertising
                // restart, key clearing, broadcast or notification; every other outcome, failures
                // included, ends the session.
                when (result.right) {
                    // do not process
                    is NavigationEvent.NavigateUp,
                    is NavigationEvent.NavigateBack -> {}

                    // process other cases
                    else -> {
                        handleSessionResult(Either.Right(result.right), ConnectionAction.Connect(address))
                    }
                }
            }
        }
    }

    private suspend fun finishPairingCommand(info: CommandRequest, address: String, device: Device) {
        // Uses secretKey and pairingKey from INIT_PAIR; either can be null if INIT_PAIR did not
        // succeed or the session ended in between.
        val result = finishPairing.execute(FinishPairUseCase.PairCommandParams(info, address, secretKey, pairingKey, device))

        // Success does not call handleSessionResult, so secretKey stays set for
        // INIT_SESSION_ESTABILISHMENT and the timeout stays armed.
        when (result) {
            is Either.Left -> {
                // On failure the pairing key is dropped before the session ends, so a retry needs
                // a successful INIT_PAIR first.
                pairingKey = null
                handleSessionResult(result, ConnectionAction.Connect(address))
            }

            is Either.Right -> { }
        }
    }

    private suspend fun finishSessionCommand(info: CommandRequest, address: String) {
        // Needs sessionKey from INIT_SESSION_ESTABILISHMENT; it is null if that step did not
        // succeed.
        val result = finishSessionEstablishment.execute(FinishSessionEstablishmentUseCase.DeviceCommand(info, address, sessionKey))

        // The session ends here on success and on failure alike; because handleSessionResult also
        // clears secretKey and pairingData, a new session needs startPairing and INIT_PAIR again.
        handleSessionResult(result, ConnectionAction.Connect(address))

        // sessionKey is cleared only after the result has been handled.
        sessionKey = null
    }

    private suspend fun initPairingCommand(address: String, qrData: QrData) {
        val result = initPairing.execute(DevicePairingUseCase.PairingRequest(address, qrData))

        when (result) {
            is Either.Left -> handleSessionResult(result, ConnectionAction.Connect(address))

            is Either.Right -> {
                // mobNonce and secretKey are kept for FINISH_PAIR and INIT_SESSION_ESTABILISHMENT.
                pairingKey = result.right.mobNonce
                secretKey = result.right.secretKey
            }
        }
    }

    private suspend fun initSessionCommand(info: CommandRequest, address: String) {
        // secretKey is null here when no INIT_PAIR has succeeded since the last session end.
        val result = initSessionEstablishment.execute(SessionEstablisher.SessionRequest(info, address, secretKey))

        when (result) {
            is Either.Left -> handleSessionResult(result, ConnectionAction.Connect(address))

            is Either.Right -> sessionKey = result.right.sessionNonce
        }
    }

    private suspend fun keepAliveCommand(info: CommandRequest, address: String) {
        val result = keepAlive.execute(HeartbeatHandler.HeartbeatRequest(info, address))

        // Only a failed heartbeat ends the session; a success changes no state.
        when (result) {
            is Either.Left -> handleSessionResult(result, ConnectionAction.Connect(address))

            is Either.Right -> { }
        }
    }

    /**
     * Handles a command received from the device.
     */
    private suspend fun handleCommand(event: DeviceEvent.CommandEvent) {
        val commandRequest = event.commandRequest
        val address = event.deviceAddress
        // Any exception from a command step is caught below, reported to the device as GENERAL and
        // turned into a GeneralFailure session end.
        try {
            // Command types not listed below are ignored and get no response.
            when (commandRequest.command) {
                CommandType.INIT_PAIR -> {
                    val qrData = pairingData
                    // Pairing data exists only from startPairing until the next session end;
                    // without it INIT_PAIR is only logged and the device gets no response.
                    if (qrData != null) {
                        initPairingCommand(address, qrData)
                    } else {
                        Timber.v("QR data not available!")
                    }
                }

                CommandType.FINISH_PAIR -> {
                    val device = deviceData
                    if (device != null) {
                        finishPairingCommand(commandRequest, address, device)
                    } else {
                        Timber.v("Device not available!")

                        // Unlike INIT_PAIR, a FINISH_PAIR with no device data answers the device
                        // with UNKNOWN_UUID and ends the session with DeviceNotAvailable.
                        sendErrorResponse(ErrorCategory.UNKNOWN_UUID, address)

                        handleSessionResult(Either.Left(DeviceNotAvailable), ConnectionAction.Connect(address))
                    }
                }

                CommandType.INIT_SESSION_ESTABILISHMENT -> {
                    initSessionCommand(commandRequest, address)
                }

                CommandType.FINISH_SESSION_ESTABILISHMENT -> {
                    finishSessionCommand(commandRequest, address)
                }

                CommandType.DISPATCH -> {
                    dispatchCommand(commandRequest, address)
                }

                CommandType.KEEP_ALIVE -> {
                    keepAliveCommand(commandRequest, address)
                }

                else -> { }
            }
        } catch (e: Exception) {
            Timber.e(e)

            // Inform the device of the issue.
            sendErrorResponse(ErrorCategory.GENERAL, address)

            // The device address goes into a Connect action, so removeSessionKey runs for this
            // device on this failure path.
            handleSessionResult(Either.Left(GeneralFailure(e)), ConnectionAction.Connect(address))
        }

    }
}
