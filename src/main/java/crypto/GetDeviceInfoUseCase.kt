/*
 * Looks up the Transaction2 stored under the given string in KeyStorageService, returning its
 * Either result without change.
 */
package crypto

import app.pipeline.TaskRunner
import app.result.Either
import com.zallador.architecture.error.Failure
import pairing2.Transaction2

class GetDeviceInfoUseCase(private val repository: KeyStorageService):
    TaskRunner<String, Either<Failure, Transaction2>>() {
    override suspend fun runTask(input: String): Either<Failure, Transaction2> {
        return repository.getCredential(input)
    }
}
