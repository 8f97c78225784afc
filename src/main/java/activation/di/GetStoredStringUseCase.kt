/*
 * Returns the storage's device-token load result unchanged, so a load failure reaches the caller
 * as a Left.
 */
package activation.di

import app.pipeline.DefaultInstance
import app.pipeline.TaskRunner
import app.result.Either
import com.zallador.architecture.error.Failure

class GetStoredStringUseCase(
    private val repository: ActivationStorage
): TaskRunner<DefaultInstance, Either<Failure, String>>() {
    override suspend fun runTask(input: DefaultInstance): Either<Failure, String> = repository.loadDeviceToken()
}
