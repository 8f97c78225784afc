/*
 * An Android Application for tests that assembles PairingService's dependencies by hand instead of
 * through a generated component. onCreate installs the key store provider, builds the BLE
 * component and opens the Room database. When the framework asks for injection, androidInjector
 * routes the service to inject. inject builds each use case from the BLE component's members, two
 * preference stores and the database, and hands it to the matching PairingServiceInjector method.
 * Single json, encode, decode, encrypt and send instances are shared by every use case that needs
 * them. Because ble and database are only set in onCreate, injection works only after onCreate has
 * run.
 */
package com.zallador.services

import activation.di.GenerateMobileUuidUseCase
import activation.di.GetStoredStringUseCase
import activation.di.GetStoredUuidUseCase
import advertising.CheckEnabled
import advertising.ConnectGattServerUseCase
import advertising.GetAdvertiseSettings
import advertising.GetBluetoothStateUseCase
import advertising.InitBluetoothUseCase
import advertising.PairingInitUseCase
import advertising.SendEncodedMessage
import advertising.SendMessage
import android.app.Application
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import androidx.room.Room
import app.auth.usecases.GetInstanceId
import app.auth.usecases.TransactionSource
import app.base64.DecodeBase64
import app.base64.EncodeToBase64
import app.ble.di.BleComponent
import app.ble.di.BleComponentImpl
import app.di.provider.DeviceRepositoryImpl
import app.heartbeat.FinishSessionEstablishmentUseCase
import app.heartbeat.HeartbeatHandler
import app.heartbeat.SessionEstablisher
import app.notification.NotificationHelper
import app.pair.finish.DevicePairingUseCase
import app.pair.finish.FinishPairUseCase
import app.preferences.DeviceInfoRepository
import app.preferences.Preferences
import app.result.Either
import app.serialization.JsonConfigDecoder
import app.serialization.JsonResponseDecoder
import app.serialization.JsonStatusDecoder
import app.source.SaveDevice
import app.usecase.LanguageCodeUseCase
import app.usecase.ProtocolHeaderUseCase
import appevents.PendingIntentFactory
import com.zallador.casemobilesdk.`object`.CMTransaction
import com.zallador.architecture.error.Failure
import com.zallador.data.device.db.ProIdDatabase
import com.zallador.domain.DataNotAvailable
import com.zallador.services.receiver.BluetoothReceiver
import crypto.ConnectionUseCase
import crypto.EncryptUseCase
import crypto.EncryptWithEcKeyUseCase
import crypto.EncryptWithRandomUseCase
import crypto.ExportPublicKeyUseCase
import crypto.GenerateKeyPairUseCase
import crypto.GetSessionKeyUseCase
import crypto.LoadSecretKeyUseCase
import crypto.SaveSessionKeyUseCase
import crypto.StoreKeyUseCase
import dagger.android.AndroidInjector
import dagger.android.HasAndroidInjector
import host.keystore.AndroidKeyStoreProvider
import javax.net.ssl.SSLContext
import json.JsonProvider
import service.injection.PairingServiceInjector.*

/**
 * The application of the BLE tests: builds BleComponentImpl and the Room database, and injects PairingService as
 * DaggerAppComponent's PairingService subcomponent does (all but dispatch, whose account and network side is not
 * built here). The activated account is reduced to its instance id.
 */
class PairingTestApp : Application(), HasAndroidInjector {
    // Set in onCreate; reading it before then throws UninitializedPropertyAccessException.
    lateinit var ble: BleComponent
    lateinit var database: ProIdDatabase
    // Returned as the session id by account, so FinishPairUseCase reads this value through
    // GetInstanceId.
    val instanceId = "instance-7"

    override fun onCreate() {
        super.onCreate()
        // Installed before the BLE component is built, so the key store provider is already in
        // place for everything built after it.
        AndroidKeyStoreProvider.install()
        ble = BleComponentImpl.builder().build(this)
        // Opened under the file name "proid.db" in the app's database directory.
        database = Room.databaseBuilder(this, ProIdDatabase::class.java, "proid.db").build()
    }

    // Casts every object it is given to PairingService, so injecting any other type throws
    // ClassCastException.
    override fun androidInjector() = AndroidInjector<Any> { inject(it as PairingService) }

    // Only GetInstanceId reads this object: the session id succeeds with instanceId, while
    // transaction loading and the SSL context always fail with DataNotAvailable.
    private val account = object : TransactionSource {
        override suspend fun fetchSessionId(): Either<Failure, String> = Either.Right(instanceId)
        override suspend fun loadTransaction(transactionId: String): Either<Failure, CMTransaction> = Either.Left(DataNotAvailable)
        override suspend fun createSslContext(): Either<Failure, SSLContext> = Either.Left(DataNotAvailable)
        override suspend fun isConnected() = true
    }

    private fun inject(service: PairingService) {
        val json = JsonProvider().createJson()
        val api = ble.session
        val crypto = ble.scanner
        val keys = ble.repository
        // Two preference files, "ble" and "ble2", both opened with mode 0 (Context.MODE_PRIVATE).
        val storage = DeviceInfoRepository(Preferences(getSharedPreferences("ble", 0)), Preferences(getSharedPreferences("ble2", 0)))
        val decode = DecodeBase64(ble.scanSettings)
        val encode = EncodeToBase64(ble.scanSettings)
        // Encodes, serializes and sends a message; this one instance is the response path for the
        // command sender and for the pairing, session and heartbeat use cases below.
        val send = SendEncodedMessage(SendMessage(api), encode, json)
        val encrypt = EncryptUseCase(crypto)
        // Each call builds an immutable activity PendingIntent with request code 0 and an empty
        // Intent.
        val intents = PendingIntentFactory { PendingIntent.getActivity(this, 0, Intent(), PendingIntent.FLAG_IMMUTABLE) }
        val local = ble.receiver
        // The UUID use case built here is a separate instance from the one injected below, but
        // both read the same storage.
        injectStartGattServer(service, ConnectGattServerUseCase(api,
            PairingInitUseCase(api, GetStoredStringUseCase(storage), local, ProtocolHeaderUseCase(local), LanguageCodeUseCase(local)),
            GetStoredUuidUseCase(storage)))
        injectStartAdvertising(service, GetAdvertiseSettings(api))
        injectStopAdvertising(service, GetBluetoothStateUseCase(api))
        injectStopGattServer(service, InitBluetoothUseCase(api))
        injectMobileUUIDProvider(service, GetStoredUuidUseCase(storage))
        injectMobileUUIDInitializer(service, GenerateMobileUuidUseCase(storage))
        injectCommandResponseSender(service, send)
        injectSessionKeyRemover(service, ConnectionUseCase(keys))
        injectKeyManager(service, intents)
        injectBluetoothReceiver(service, BluetoothReceiver())
        injectBluetoothEnabledChecker(service, CheckEnabled(api))
        // Pairing start: generates and exports a key pair, stores keys and encrypts with a random
        // key, then replies through send.
        injectInitPairing(service, DevicePairingUseCase(GenerateKeyPairUseCase(crypto), ExportPublicKeyUseCase(crypto),
            StoreKeyUseCase(keys), crypto, decode, LoadSecretKeyUseCase(keys), EncryptWithRandomUseCase(encrypt), json, encode, send))
        // Pairing finish: decodes the response, takes the instance id from account and saves the
        // device through the DAO of the database opened in onCreate.
        injectFinishPairing(service, FinishPairUseCase(JsonResponseDecoder(json), decode, crypto, send, GetInstanceId(account),
            encrypt, json, encode, SaveDevice(DeviceRepositoryImpl(database.getProIdDao()))))
        // Session start: loads the stored secret key, makes a new key pair and saves the session
        // key in keys before encrypting the reply.
        injectInitSessionEstablishment(service, SessionEstablisher(JsonConfigDecoder(json), decode, LoadSecretKeyUseCase(keys), crypto,
            GenerateKeyPairUseCase(crypto), ExportPublicKeyUseCase(crypto), SaveSessionKeyUseCase(keys), EncryptWithEcKeyUseCase(encrypt),
            json, encode, send))
        injectFinishSessionEstablishment(service, FinishSessionEstablishmentUseCase(JsonStatusDecoder(json), decode,
            GetSessionKeyUseCase(keys), crypto, encrypt, json, encode, send))
        // Reads the session key that the session use cases saved in keys.
        injectKeepAlive(service, HeartbeatHandler(GetSessionKeyUseCase(keys), crypto, decode, json, encrypt, send))
        injectNotificationManager(service, getSystemService(NotificationManager::class.java))
        injectProIdNotificationManager(service, NotificationHelper(this, NotificationManagerCompat.from(this), intents))
    }
}
