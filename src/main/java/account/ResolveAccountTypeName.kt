/*
 * Runs GetAccountType and, on success, passes its String to the DataSource's fetchToken, returning
 * that call's Either as the result.
 */
package account

import app.pipeline.DefaultInstance
import app.pipeline.TaskRunner
import app.result.Either
import com.zallador.architecture.error.Failure

class ResolveAccountTypeName(
    private val repository: DataSource,
    private val getAccountType: GetAccountType

) : TaskRunner<DefaultInstance, Either<Failure, String>>() {
    override suspend fun runTask(receiver: DefaultInstance): Either<Failure, String> {
        // Any Left is returned unchanged, and fetchToken is not called.
        return when(val accountTypeEither = getAccountType.invoke(DefaultInstance)){
            is Either.Left -> accountTypeEither
            is Either.Right -> repository.fetchToken(accountTypeEither.right)
        }

    }
}
