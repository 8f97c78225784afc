/*
 * Runs this device as a Bluetooth LE peripheral. It advertises a service UUID and hosts a GATT
 * server with a custom command service plus a separate info service, and it exchanges chunked JSON
 * with a connected client. collectResults must run first, because it opens gattServer and installs
 * the callback that the other server methods rely on. setAdvertisingData then builds and adds the
 * command service, and onServiceAdded adds the info service after it. Client writes are
 * reassembled in receivedData and decoded into command events on the caller's channel, while
 * setDeviceInfo sends replies as flag-prefixed notifications, paced one at a time through
 * notificationSent.
 */
package app.bluetooth

import android.app.Application
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothGattServerCallback
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertiseSettings
import android.content.pm.PackageManager
import android.os.ParcelUuid
import advertising.AdvertiserApi
import api.errors.CommandRequest
import app.result.Either
import app.result.Either.Left
import app.result.Either.Right
import app.serialization.DeviceEvent
import app.serialization.DeviceEvent.CommandEvent
import app.serialization.DeviceEvent.Connected
import app.serialization.DeviceEvent.Disconnected
import app.util.toBytes
import app.util.toHex
import com.zallador.architecture.error.Failure
import com.zallador.domain.BluetoothFailure.AdvertiserNotAvailable
import com.zallador.domain.BluetoothFailure.GattServerFailure
import com.zallador.domain.BluetoothFailure.LEAdvertiseFailure
import com.zallador.domain.BluetoothFailure.MessageNotSent
import com.zallador.domain.BluetoothFailure.StopAdvertisingFailed
import java.io.ByteArrayOutputStream
import java.util.UUID
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.channels.Channel
import kotlinx.serialization.json.Json
import timber.log.Timber

/**
 * Flag byte placed before every outgoing chunk except the last, which gets 0 instead, so the
 * client knows whether more chunks follow.
 */
private const val MORE_DATA_BIT = 0x01.toByte()

/**
 * Receives the info service and its seven characteristics already built;
 * setInfoCharacteristicValues fills in their values, and they are attached to infoService only
 * once.
 */
class ConfigProvider(
    private val manager: BluetoothManager,
    private val application: Application,
    packageManager: PackageManager,
    private val advertiseSettings: AdvertiseSettings,
    private val infoService: BluetoothGattService,
    private val deviceNameCharacteristic: BluetoothGattCharacteristic,
    private val platformCharacteristic: BluetoothGattCharacteristic,
    private val manufacturerCharacteristic: BluetoothGattCharacteristic,
    private val modelCharacteristic: BluetoothGattCharacteristic,
    private val osVersionCharacteristic: BluetoothGattCharacteristic,
    private val proIDVersionCharacteristic: BluetoothGattCharacteristic,
    private val languageCharacteristic: BluetoothGattCharacteristic,
    private val json: Json
) : AdvertiserApi {

    companion object {
        /**
         * UUID of the primary command service; onServiceAdded watches for it to know when the info
         * service may be added.
         */
        private val serviceUuid = UUID.fromString("CDE30000-BB73-4912-869B-6AA50147A26C")
        /**
         * The client writes a one-byte state here; the value 2 also makes the server drop that
         * client's connection.
         */
        private val stateCharacteristicUuid =
            UUID.fromString("CDE30001-BB73-4912-869B-6AA50147A26C")
        /**
         * The client writes command messages here in flagged chunks, which are reassembled in
         * receivedData.
         */
        private val client2ServerUuid = UUID.fromString("CDE30002-BB73-4912-869B-6AA50147A26C")
        /**
         * The server sends replies to the client as notifications on this characteristic.
         */
        private val server2ClientUuid = UUID.fromString("CDE30003-BB73-4912-869B-6AA50147A26C")
        /**
         * Read-only characteristic holding the bytes of the uuid passed to setAdvertisingData.
         */
        private val identityCharacteristicUuid =
            UUID.fromString("CDE30004-BB73-4912-869B-6AA50147A26C")
        /**
         * Descriptor the client writes to switch notifications on or off; onDescriptorWriteRequest
         * validates writes to it.
         */
        private val clientConfigDescriptorUuid =
            UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }

    // Kept so that checkPermissions can pass the same instance to stopAdvertising; it is null
    // before createSettings has run and again after advertising is stopped.
    private var advertiseCallback: AdvertiseCallback? = null

    // Assigned only in collectResults; stop, addInfoService and setAdvertisingData check
    // isInitialized before they use it.
    private lateinit var gattServer: BluetoothGattServer
    // Assigned in setAdvertisingData, so setDeviceInfo can only run after that call.
    private lateinit var server2ClientCharacteristic: BluetoothGattCharacteristic
    // Starts at the BLE default ATT MTU of 23 and is replaced by onMtuChanged; setDeviceInfo
    // derives its chunk size from it.
    private var mtu: Int = 23

    // Collects the payloads of client-to-server chunks until a chunk flagged 0 arrives, and is
    // emptied at that point.
    private val receivedData = ByteArrayOutputStream()

    // Conflated, so only the latest status is held. The callback pushes each notification result,
    // or GATT_FAILURE on a disconnect, and setDeviceInfo waits on this before sending its next
    // chunk.
    private val notificationSent = Channel<Int>(Channel.CONFLATED)

    // Returns a new instance on each call because addDescriptor binds a descriptor to its
    // characteristic, and isNotifiable later reads that characteristic back. The descriptor starts
    // out showing notifications as enabled.
    private fun createNotifyDescriptor(): BluetoothGattDescriptor {
        return BluetoothGattDescriptor(
            clientConfigDescriptorUuid,
            (BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE)
        ).apply {
            value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        }
    }

    // Turns the advertiser's start result into the result of the suspended createSettings call. It
    // resumes the continuation with either the failure code or the settings actually in effect.
    class AdvertiseStartCallback(
        private val continuation: Continuation<Either<Failure, AdvertiseSettings>>
    ) : AdvertiseCallback() {
        override fun onStartFailure(errorCode: Int) {
            super.onStartFailure(errorCode)
            Timber.w("Start advertising failed: $errorCode")
            continuation.resume(Left(LEAdvertiseFailure(errorCode)))
        }

        override fun onStartSuccess(settingsInEffect: AdvertiseSettings) {
            super.onStartSuccess(settingsInEffect)
            continuation.resume(Right(settingsInEffect))
        }
    }

    // Closes the server that collectResults opened; Left(GattServerFailure) means the server was
    // never opened. Advertising is left running.
    override fun stop(): Either<Failure, Unit> {
        return if (::gattServer.isInitialized) {
            gattServer.close()
            Right(Unit)
        } else {
            Left(GattServerFailure)
        }
    }

    // Advertises only the given service UUID, leaving out the device name and TX power. The
    // coroutine resumes when AdvertiseStartCallback reports a result, or at once with
    // AdvertiserNotAvailable when the adapter or the advertiser is missing.
    override suspend fun createSettings(uuid: UUID): Either<Failure, AdvertiseSettings> =
        suspendCoroutine { c ->
            manager.adapter?.let {
                it.bluetoothLeAdvertiser?.let { it2 ->
                    advertiseCallback = AdvertiseStartCallback(c)
                    val data = AdvertiseData.Builder()
                        .setIncludeDeviceName(false)
                        .setIncludeTxPowerLevel(false)
                        .addServiceUuid(ParcelUuid(uuid))
                        .build()
                    Timber.v("Start advertising: $data")
                    it2.startAdvertising(advertiseSettings, data, advertiseCallback)
                } ?: run {
                    c.resume(Left(AdvertiserNotAvailable))
                }
            } ?: run {
                c.resume(Left(AdvertiserNotAvailable))
            }
        }

    // True only when an adapter exists and is turned on; LE advertising support is not checked
    // here.
    override fun isSupported(): Boolean {
        val adapter = manager.adapter
        return adapter?.isEnabled == true
    }

    // Opens the GATT server with a callback that forwards connection changes and decoded commands
    // to channel. It returns as soon as the server is open, and events keep arriving from
    // Bluetooth callback threads after that. trySend keeps those threads from suspending, and it
    // drops an event if the channel is full or closed.
    override suspend fun collectResults(channel: Channel<Either<Failure, DeviceEvent>>): Either<Failure, Unit> {
        val gattServerCallback = object : BluetoothGattServerCallback() {
            override fun onConnectionStateChange(
                device: BluetoothDevice,
                status: Int,
                newState: Int
            ) {
                Timber.v("onConnectionStateChange BT device: $device status: $status, newState: $newState")
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    Timber.v("Connected to GATT server: ${device.address}")
                    Timber.v("Server address: ${manager.adapter.address}")
                    channel.trySend(Right(Connected))
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    Timber.v("Disconnected from GATT server: ${device.address}")
                    Timber.v("Server address: ${manager.adapter.address}")
                    channel.trySend(Right(Disconnected(device.address)))
                    // Wakes any setDeviceInfo call that is waiting for a notification result, so
                    // it fails instead of waiting once the client has gone.
                    notificationSent.trySend(BluetoothGatt.GATT_FAILURE)
                }
            }

            override fun onCharacteristicReadRequest(
                device: BluetoothDevice,
                requestId: Int,
                offset: Int,
                characteristic: BluetoothGattCharacteristic
            ) {
                Timber.v("Device tried to read characteristic: ${characteristic.uuid}")
                Timber.v("Request ID: $requestId Offset: $offset Value: ${characteristic.value?.toHex()}")
                // Only the identity and info characteristics can be read; a read of any other
                // characteristic is refused with GATT_READ_NOT_PERMITTED.
                when (characteristic.uuid) {
                    identityCharacteristicUuid,
                    deviceNameCharacteristic.uuid,
                    platformCharacteristic.uuid,
                    manufacturerCharacteristic.uuid,
                    modelCharacteristic.uuid,
                    osVersionCharacteristic.uuid,
                    proIDVersionCharacteristic.uuid,
                    languageCharacteristic.uuid -> {
                        // Returns the value from offset onward, so a long value read over several
                        // requests gets the right slice. For example, a 30-byte value read at
                        // offset 22 returns bytes 22 to 29, an offset past the end returns an
                        // empty array, and a null value returns null.
                        gattServer.sendResponse(
                            device,
                            requestId,
                            BluetoothGatt.GATT_SUCCESS,
                            offset,
                            characteristic.value?.drop(offset)?.toByteArray()
                        )
                        Timber.v("BluetoothGatt.GATT_SUCCESS response sent!")
                    }
                    else -> {
                        gattServer.sendResponse(
                            device,
                            requestId,
                            BluetoothGatt.GATT_READ_NOT_PERMITTED,
                            0,
                            null
                        )
                        Timber.v("BluetoothGatt.GATT_READ_NOT_PERMITTED response sent!")
                    }
                }
            }

            override fun onCharacteristicWriteRequest(
                device: BluetoothDevice,
                requestId: Int,
                characteristic: BluetoothGattCharacteristic,
                preparedWrite: Boolean,
                responseNeeded: Boolean,
                offset: Int,
                value: ByteArray
            ) {
                super.onCharacteristicWriteRequest(
                    device,
                    requestId,
                    characteristic,
                    preparedWrite,
                    responseNeeded,
                    offset,
                    value
                )
                Timber.v("onCharacteristicWriteRequest")
                when (characteristic.uuid) {
                    stateCharacteristicUuid -> {
                        Timber.v("STATE_CHARACTERISTIC")
                        Timber.v("Write state: ${value.getOrNull(0)}")
                        // A first byte of 1 only stores the value, and 2 also drops the client's
                        // connection. An empty write or any other first byte changes nothing. No
                        // response is sent, which matches the write-without-response property.
                        when (value.getOrNull(0)) {
                            1.toByte() -> {
                                characteristic.value = value
                            }
                            2.toByte() -> {
                                gattServer.cancelConnection(device)
                                characteristic.value = value
                            }
                        }
                    }
                    client2ServerUuid -> {
                        Timber.v("CLIENT2SERVER_CHARACTERISTIC")
                        // First byte: 1 = more chunks follow, 0 = last chunk of the message
                        when (value.getOrNull(0)) {
                            1.toByte() -> {
                                // Skips the flag byte, so a 20-byte chunk adds 19 payload bytes.
                                // An empty write has no first byte and matches neither branch, and
                                // a first byte other than 0 or 1 is ignored as well.
                                receivedData.write(value, 1, value.size - 1)
                            }
                            0.toByte() -> {
                                receivedData.write(value, 1, value.size - 1)
                                // The whole message is taken out and the buffer reset before
                                // decoding, so a malformed message is logged and dropped without
                                // spilling into the next one.
                                val json = receivedData.toByteArray()
                                Timber.d("Received data: ${json.toHex()}")
                                receivedData.reset()
                                try {
                                    // Reaches the injected Json through the outer reference
                                    // because the local json byte array shadows it.
                                    val commandRequest : CommandRequest =
                                        this@ConfigProvider.json.decodeFromString(
                                            CommandRequest.serializer(),
                                            json.toString(Charsets.UTF_8)
                                        )
                                    // The event carries the sender's address so that setDeviceInfo
                                    // can send its reply to the same device.
                                    channel.trySend(
                                        Either.Right(CommandEvent(commandRequest, device.address))
                                    )
                                } catch (e: Exception) {
                                    Timber.e(e)
                                }
                            }
                        }

                    }
                    else -> {
                        // Writes to any other characteristic are answered with GATT_FAILURE, but
                        // only when the client asked for a response.
                        Timber.w("Invalid Characteristic Write: " + characteristic.uuid)
                        if (responseNeeded) {
                            gattServer.sendResponse(
                                device,
                                requestId,
                                BluetoothGatt.GATT_FAILURE,
                                0,
                                null
                            )
                        }
                    }
                }
            }

            override fun onDescriptorReadRequest(
                device: BluetoothDevice?,
                requestId: Int,
                offset: Int,
                descriptor: BluetoothGattDescriptor?
            ) {
                // Answers every descriptor read with the descriptor's current value; the offset is
                // echoed back, but the value is not sliced by it.
                super.onDescriptorReadRequest(device, requestId, offset, descriptor)
                Timber.v("Device tried to read descriptor: ${descriptor?.uuid}")
                Timber.v("Request ID: $requestId Offset: $offset Value: ${descriptor?.value?.toHex()}")

                gattServer.sendResponse(
                    device,
                    requestId,
                    BluetoothGatt.GATT_SUCCESS,
                    offset,
                    descriptor?.value
                )
            }

            override fun onDescriptorWriteRequest(
                device: BluetoothDevice?,
                requestId: Int,
                descriptor: BluetoothGattDescriptor?,
                preparedWrite: Boolean,
                responseNeeded: Boolean,
                offset: Int,
                value: ByteArray?
            ) {
                super.onDescriptorWriteRequest(
                    device,
                    requestId,
                    descriptor,
                    preparedWrite,
                    responseNeeded,
                    offset,
                    value
                )

                Timber.v("Descriptor Write Request. UUID: ${descriptor?.uuid} value: ${value?.toHex()}")

                var responseStatus: Int = BluetoothGatt.GATT_SUCCESS

                // Writes to the client config descriptor must meet three rules: its characteristic
                // has PROPERTY_NOTIFY, the value is exactly two bytes, and it equals the enable or
                // the disable value. For example, the two-byte indication value is refused with
                // GATT_REQUEST_NOT_SUPPORTED, and a one-byte write gets
                // GATT_INVALID_ATTRIBUTE_LENGTH.
                if (descriptor != null && descriptor.uuid == clientConfigDescriptorUuid) {
                    if (!isNotifiable(descriptor)) {
                        responseStatus = BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED
                    } else if (value?.size != 2) {
                        responseStatus = BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH
                    } else if (value.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                        descriptor.value = value
                    } else if (value.contentEquals(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE)) {
                        descriptor.value = value
                    } else {
                        responseStatus = BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED
                    }
                } else {
                    // Any other descriptor stores whatever was written, and the status stays
                    // GATT_SUCCESS.
                    descriptor?.value = value
                }

                // The reply always has offset 0 and carries no value.
                if (responseNeeded) {
                    Timber.v("Response status: $responseStatus")
                    gattServer.sendResponse(
                        device,
                        requestId,
                        responseStatus,
                        0,
                        null
                    )
                }
            }

            override fun onMtuChanged(device: BluetoothDevice?, newMtu: Int) {
                super.onMtuChanged(device, newMtu)
                Timber.v("New MTU: $newMtu")
                // A single field shared by all clients, so setDeviceInfo uses whichever value was
                // negotiated last.
                mtu = newMtu
            }

            override fun onNotificationSent(device: BluetoothDevice?, status: Int) {
                super.onNotificationSent(device, status)
                // Feeds the status into the conflated channel that setDeviceInfo waits on.
                notificationSent.trySend(status)
            }

            override fun onServiceAdded(status: Int, service: BluetoothGattService?) {
                super.onServiceAdded(status, service)
                Timber.v("Service added. UUID: ${service?.uuid}")
                // The command service added by setAdvertisingData is confirmed here. Only then is
                // the info service added, because Android handles one addService at a time until
                // onServiceAdded fires.
                if (service?.uuid == serviceUuid) {
                    addInfoService()
                }
            }
        }

        // If openGattServer returns null, gattServer stays uninitialized and the method returns
        // GattServerFailure.
        return manager.openGattServer(application, gattServerCallback)?.let {
            gattServer = it
            Right(Unit)
        } ?: Left(GattServerFailure)
    }

    // Adds the info service prepared by setInfoCharacteristicValues. It is called from
    // onServiceAdded, which discards its Either result.
    private fun addInfoService(): Either<Failure, Unit> {
        if (!::gattServer.isInitialized) {
            Timber.v("Gatt server is not started!")
            return Left(GattServerFailure)
        }

        gattServer.getService(infoService.uuid)?.let {
            Timber.v("Info characteristic has already been added.")
        }

        return if (gattServer.addService(infoService)) {
            Right(Unit)
        } else {
            Left(GattServerFailure)
        }
    }

    // Fills in the info values, then builds the command service with four characteristics and
    // replaces all services on the server with it. The info service follows through
    // onServiceAdded. collectResults must have opened the server first.
    override suspend fun setAdvertisingData(
        uuid: UUID,
        deviceName: ByteArray,
        platform: ByteArray,
        manufacturer: ByteArray,
        model: ByteArray,
        osVersion: ByteArray,
        proIDVersion: ByteArray,
        language: ByteArray
    ): Either<Failure, Unit> {
        if (!::gattServer.isInitialized) {
            Timber.v("Gatt server is not started!")
            return Left(GattServerFailure)
        }
        setInfoCharacteristicValues(
            deviceName,
            platform,
            manufacturer,
            model,
            osVersion,
            proIDVersion,
            language
        )

        val service = BluetoothGattService(
            serviceUuid,
            BluetoothGattService.SERVICE_TYPE_PRIMARY
        )

        val stateCharacteristic = BluetoothGattCharacteristic(
            stateCharacteristicUuid,
            (BluetoothGattCharacteristic.PROPERTY_NOTIFY or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE),
            BluetoothGattCharacteristic.PERMISSION_WRITE
        )
        stateCharacteristic.addDescriptor(createNotifyDescriptor())

        val client2serverCharacteristic = BluetoothGattCharacteristic(
            client2ServerUuid,
            BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
            BluetoothGattCharacteristic.PERMISSION_WRITE
        )

        server2ClientCharacteristic = BluetoothGattCharacteristic(
            server2ClientUuid,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY,
            BluetoothGattCharacteristic.PERMISSION_READ
        ).apply {
            addDescriptor(createNotifyDescriptor())
        }

        val identityCharacteristic = BluetoothGattCharacteristic(
            identityCharacteristicUuid,
            BluetoothGattCharacteristic.PROPERTY_READ,
            BluetoothGattCharacteristic.PERMISSION_READ
        ).apply {
            // Lets a client read back the uuid passed to this call.
            value = uuid.toBytes()
        }

        service.addCharacteristic(stateCharacteristic)
        service.addCharacteristic(client2serverCharacteristic)
        service.addCharacteristic(server2ClientCharacteristic)
        service.addCharacteristic(identityCharacteristic)

        // Clearing first means a repeated call replaces the old command and info services instead
        // of stacking copies. The info service is re-added once onServiceAdded confirms the new
        // command service.
        gattServer.clearServices()
        return if (gattServer.addService(service)) {
            Right(Unit)
        } else {
            Left(GattServerFailure)
        }
    }

    // True when the descriptor's characteristic has PROPERTY_NOTIFY. Here that holds for the state
    // and server-to-client characteristics, the two that are given this descriptor.
    private fun isNotifiable(descriptor: BluetoothGattDescriptor) =
        ((descriptor.characteristic.properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0)

    // The values are set on every call, but the characteristics are attached to infoService only
    // the first time, judged by whether the device-name characteristic is already present, so
    // repeated calls add no duplicates.
    private fun setInfoCharacteristicValues(
        deviceName: ByteArray,
        platform: ByteArray,
        manufacturer: ByteArray,
        model: ByteArray,
        osVersion: ByteArray,
        proIDVersion: ByteArray,
        language: ByteArray
    ) {
        deviceNameCharacteristic.value = deviceName
        platformCharacteristic.value = platform
        manufacturerCharacteristic.value = manufacturer
        modelCharacteristic.value = model
        osVersionCharacteristic.value = osVersion
        proIDVersionCharacteristic.value = proIDVersion
        languageCharacteristic.value = language

        if (infoService.getCharacteristic(deviceNameCharacteristic.uuid) == null) {
            infoService.addCharacteristic(deviceNameCharacteristic)
            infoService.addCharacteristic(platformCharacteristic)
            infoService.addCharacteristic(manufacturerCharacteristic)
            infoService.addCharacteristic(modelCharacteristic)
            infoService.addCharacteristic(osVersionCharacteristic)
            infoService.addCharacteristic(proIDVersionCharacteristic)
            infoService.addCharacteristic(languageCharacteristic)
        }
    }

    // Sends data to the device at deviceAddress as a series of notifications, waiting for each one
    // to be confirmed before sending the next. The first failure returns MessageNotSent, and the
    // remaining chunks are not sent. An empty string yields no chunks, so nothing is sent and
    // Right(Unit) is returned.
    override suspend fun setDeviceInfo(
        data: String,
        deviceAddress: String
    ): Either<Failure, Unit> {
        // Each packet is prefixed with one flag byte: 1 = more packets follow, 0 = last packet
        val packets = data.toByteArray().asList().chunked(mtu - 4).map { it.toByteArray() }
        // Chunks hold mtu - 4 bytes, so the flag plus the payload is mtu - 3, the notification
        // limit after the 3-byte ATT header. With the default mtu of 23, a 50-byte string becomes
        // chunks of 19, 19 and 12 bytes, sent as 20, 20 and 13; only the last one gets flag 0.
        packets.forEachIndexed { idx, packet ->
                if (packets.size - 1 == idx) {
                    server2ClientCharacteristic.value = byteArrayOf(0) + packet
                    Timber.d("write last packets: ${server2ClientCharacteristic.value.toHex()}")
                } else {
                    server2ClientCharacteristic.value = byteArrayOf(MORE_DATA_BIT) + packet
                    Timber.d("write continuous packets: ${server2ClientCharacteristic.value.toHex()}")
                }
            Timber.v("Number of bytes: ${server2ClientCharacteristic.value?.size}")

            // Looked up again for each chunk, so a device that disconnects partway through ends
            // the loop with MessageNotSent.
            val connectedDevices = manager.getConnectedDevices(BluetoothProfile.GATT_SERVER)

            val device = connectedDevices.find { it.address == deviceAddress }
            if (device == null) {
                Timber.v("Device is not connected. Message not sent!")
                return Left(MessageNotSent)
            } else {
                Timber.v("Mac address of the connected device: ${device.address}")
            }

            // Drains any old status left in the conflated channel, such as one from an earlier
            // disconnect, so that the receive below waits for this chunk's own result.
            notificationSent.tryReceive()
            if (!gattServer.notifyCharacteristicChanged(
                    device,
                    server2ClientCharacteristic,
                    false
                )
            ) {
                Timber.v("Message not sent!")
                return Left(MessageNotSent)
            } else {
                Timber.v("Message sent!")
            }
            // Suspends until onNotificationSent or a disconnect reports a status; any status other
            // than GATT_SUCCESS ends the send.
            if (notificationSent.receive() != BluetoothGatt.GATT_SUCCESS) {
                Timber.v("Message not sent!")
                return Left(MessageNotSent)
            }
        }

        return Right(Unit)
    }

    // Stops the advertisement that createSettings started, using the stored callback, and then
    // clears it. Calling this again, or before any start, returns StopAdvertisingFailed, and a
    // missing adapter or advertiser returns AdvertiserNotAvailable.
    override suspend fun checkPermissions(): Either<Failure, Unit> {
        manager.adapter?.let {
            it.bluetoothLeAdvertiser?.let { it2 ->
                advertiseCallback?.let {
                    Timber.v("Stop advertising...")
                    it2.stopAdvertising(advertiseCallback)
                    advertiseCallback = null
                    return Right(Unit)
                } ?: run {
                    Timber.w("stopAdvertising - Advertise callback is not initialized!")
                    return Left(StopAdvertisingFailed)
                }
            } ?: run {
                return Left(AdvertiserNotAvailable)
            }
        } ?: run {
            return Left(AdvertiserNotAvailable)
        }
    }
}
