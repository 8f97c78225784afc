/*
 * Calls stop on the advertiser repository and returns its Either result as is; the input value is
 * not used.
 */
package advertising

import app.pipeline.DefaultInstance
import app.pipeline.TaskRunner
import app.result.Either
import com.zallador.architecture.error.Failure

/**
 * Shutdown bluetooth state
 */
class InitBluetoothUseCase(
        private val repository: AdvertiserApi
) : TaskRunner<DefaultInstance, Either<Failure, Unit>>() {
    override suspend fun runTask(input: DefaultInstance) = repository.stop()
}
