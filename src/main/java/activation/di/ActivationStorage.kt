package activation.di

import app.result.Either
import com.zallador.architecture.error.Failure
import java.util.UUID

/**
 * The device token and mobile UUID kept for BLE pairing.
 */
interface ActivationStorage {
    suspend fun loadDeviceToken(): Either<Failure, String>

    fun saveDeviceToken(deviceToken: String?)

    suspend fun generateInstanceId(): Either<Failure, UUID>

    suspend fun saveInstanceId(instanceId: UUID)

    fun reset()

    fun clear()
}
