/*
 * Loads the session key stored under a device address on the Default dispatcher, turning a missing
 * key into a failure.
 */
package crypto

import app.pipeline.TaskRunner
import app.result.Either
import com.zallador.architecture.error.Failure
import com.zallador.domain.SecurityFailure
import javax.crypto.SecretKey
import kotlinx.coroutines.Dispatchers

class GetSessionKeyUseCase(
    private val repository: KeyStorageService
): TaskRunner<String, Either<Failure, SecretKey>>(Dispatchers.Default) {
    override suspend fun runTask(input: String): Either<Failure, SecretKey> {
        // A null from loadSecretKey becomes Left(SessionKeyNotAvailable); any key found is wrapped
        // in Right.
        return repository.loadSecretKey(input)?.let { Either.Right(it) }
            ?: Either.Left(SecurityFailure.SessionKeyNotAvailable)
    }

}
