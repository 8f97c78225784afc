/*
 * Ignores its DefaultInstance input and passes on, unchanged, the Either of Failure or session id
 * string from the repository's fetchSessionId.
 */
package app.auth.usecases

import app.pipeline.DefaultInstance
import app.pipeline.TaskRunner
import app.result.Either
import com.zallador.architecture.error.Failure

class GetInstanceId(
    private val repository: TransactionSource
) : TaskRunner<DefaultInstance, Either<Failure, String>>() {
    override suspend fun runTask(input: DefaultInstance): Either<Failure, String> {
        return repository.fetchSessionId()
    }
}
