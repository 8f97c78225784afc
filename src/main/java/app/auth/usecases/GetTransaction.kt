/*
 * Loads a CMTransaction by its id through the repository and returns the repository's Either
 * unchanged, so any Failure from the load reaches the caller as is.
 */
package app.auth.usecases

import app.pipeline.TaskRunner
import app.result.Either
import com.zallador.architecture.error.Failure
import com.zallador.casemobilesdk.`object`.CMTransaction

class GetTransaction(
    private val repository: TransactionSource
) : TaskRunner<String, Either<Failure, CMTransaction>>() {
    override suspend fun runTask(
        transactionId: String
    ): Either<Failure, CMTransaction> {
        return repository.loadTransaction(transactionId)
    }
}
