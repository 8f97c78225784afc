package advertising

import android.bluetooth.le.AdvertiseSettings
import app.result.Either
import app.serialization.DeviceEvent
import com.zallador.architecture.error.Failure
import kotlinx.coroutines.channels.Channel
import java.util.UUID

/**
 * Outcomes come back as Either, with Failure on the left instead of being thrown.
 */
interface AdvertiserApi {
    fun isSupported(): Boolean

    suspend fun checkPermissions(): Either<Failure, Unit>

    /**
     * Create new advertise setting for specified UUID
     *
     * @param serviceUUID advertised UUID
     * @return instance of advertise settings
     */
    suspend fun createSettings(serviceUUID: UUID): Either<Failure, AdvertiseSettings>

    /**
     * Results are sent to the given channel as Either values, each a Failure or a DeviceEvent.
     */
    suspend fun collectResults(channel: Channel<Either<Failure, DeviceEvent>>): Either<Failure, Unit>

    suspend fun setAdvertisingData(serviceUUID: UUID, payload: ByteArray, macAuxCount: ByteArray, macAuxIndex: ByteArray, macAuxCode: ByteArray, macKey: ByteArray, macVal: ByteArray, timestamp: ByteArray): Either<Failure, Unit>

    suspend fun setDeviceInfo(data: String, popupRequired: String): Either<Failure, Unit>

    /**
     * Synchronous, unlike the other operations.
     */
    fun stop(): Either<Failure, Unit>
}
