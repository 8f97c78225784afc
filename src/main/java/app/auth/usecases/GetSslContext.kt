/*
 * Ignores its DefaultInstance input and returns the repository's createSslContext result as is,
 * either a Failure or an SSLContext that the auth runners consume.
 */
package app.auth.usecases

import app.pipeline.DefaultInstance
import app.pipeline.TaskRunner
import app.result.Either
import com.zallador.architecture.error.Failure
import javax.net.ssl.SSLContext

class GetSslContext(
    private val repository: TransactionSource
) : TaskRunner<DefaultInstance, Either<Failure, SSLContext>>() {
    override suspend fun runTask(input: DefaultInstance): Either<Failure, SSLContext> {
        return repository.createSslContext()
    }
}
