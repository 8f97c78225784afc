/*
 * Builds Bluetooth LE AdvertiseSettings for the given UUID by delegating to
 * AdvertiserApi.createSettings and returns its Either result unchanged.
 */
package advertising

import android.bluetooth.le.AdvertiseSettings
import app.pipeline.TaskRunner
import app.result.Either
import com.zallador.architecture.error.Failure
import java.util.UUID

class GetAdvertiseSettings(
    private val repository: AdvertiserApi,
) : TaskRunner<UUID, Either<Failure, AdvertiseSettings>>() {

  override suspend fun runTask(input: UUID): Either<Failure, AdvertiseSettings> = repository.createSettings(input)
}
