/*
 * Passes the storage's generateInstanceId result straight through, yielding either a Failure on
 * the left or a UUID on the right.
 */
package activation.di

import app.pipeline.DefaultInstance
import app.pipeline.TaskRunner
import app.result.Either
import com.zallador.architecture.error.Failure
import java.util.UUID

class GetStoredUuidUseCase(
    private val spRepository: ActivationStorage
) : TaskRunner<DefaultInstance, Either<Failure, UUID>>() {
    override suspend fun runTask(input: DefaultInstance): Either<Failure, UUID> {
        return spRepository.generateInstanceId()
    }
}
