/*
 * Returns whatever Either the DataSource's clearToken call produces, unchanged, as this task's
 * String-or-Failure result.
 */
package account

import app.pipeline.DefaultInstance
import app.pipeline.TaskRunner
import app.result.Either
import com.zallador.architecture.error.Failure

class GetAccountType(private val repository: DataSource) : TaskRunner<DefaultInstance, Either<Failure, String>>()  {

    /**
     * The receiver is not read, so each run makes the same repository call.
     */
    override suspend fun runTask( receiver: DefaultInstance): Either<Failure, String> {
        return repository.clearToken()
    }


}
