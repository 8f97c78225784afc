/*
 * Reports bluetooth permission state by delegating to the repository's permission check, returning
 * its Either unchanged; the input value is not used.
 */
package advertising

import app.pipeline.DefaultInstance
import app.pipeline.TaskRunner
import app.result.Either
import com.zallador.architecture.error.Failure

/**
 * Checks if app has permissions for using bluetooth
 */
class GetBluetoothStateUseCase(
        private val bluetoothRepository: AdvertiserApi
) : TaskRunner<DefaultInstance, Either<Failure, Unit>>() {
    override suspend fun runTask(input: DefaultInstance) =
            bluetoothRepository.checkPermissions()
}
