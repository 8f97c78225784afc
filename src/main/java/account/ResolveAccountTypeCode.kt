/*
 * Chains two steps: it runs GetAccountType, then feeds that String into the DataSource's
 * validateKey and returns that call's Either.
 */
package account

import app.pipeline.DefaultInstance
import app.pipeline.TaskRunner
import app.result.Either
import com.zallador.architecture.error.Failure

class ResolveAccountTypeCode(
    private val repository: DataSource,
    private val getAccountType: GetAccountType

) : TaskRunner<DefaultInstance, Either<Failure, String>>() {
    override suspend fun runTask(receiver: DefaultInstance): Either<Failure, String> {
        // A Left from GetAccountType short-circuits, so validateKey is never called when the first
        // step fails.
        return when(val accountTypeEither = getAccountType.invoke(DefaultInstance)){
            is Either.Left -> accountTypeEither
            is Either.Right -> repository.validateKey(accountTypeEither.right)
        }

    }

}
