/*
 * Ignores its input and returns whatever key bytes or failure the KeyProvider's fetchKey yields.
 */
package app.terminal

import app.pipeline.DefaultInstance
import app.pipeline.TaskRunner
import app.result.Either
import com.zallador.architecture.error.Failure

class TerminalKeyUseCase(private val repository: KeyProvider) : TaskRunner<DefaultInstance, Either<Failure, ByteArray>>() {
    override suspend fun runTask(input: DefaultInstance): Either<Failure, ByteArray> {
        return repository.fetchKey()
    }
}
