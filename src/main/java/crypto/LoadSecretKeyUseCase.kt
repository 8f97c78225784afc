/*
 * Fetches a secret key by alias through getSecretKey, which already returns an Either, so no null
 * handling is needed here.
 */
package crypto

import app.pipeline.TaskRunner
import app.result.Either
import com.zallador.architecture.error.Failure
import javax.crypto.SecretKey

class LoadSecretKeyUseCase(
    private val repository: KeyStorageService
): TaskRunner<String, Either<Failure, SecretKey>>() {
    override suspend fun runTask(input: String): Either<Failure, SecretKey> {
        return repository.getSecretKey(input)
    }
}
