/*
 * Saves a secret key under an alias through KeyStorageService.replaceSecretKey and returns its
 * Either to the caller.
 */
package crypto

import app.pipeline.TaskRunner
import app.result.Either
import com.zallador.architecture.error.Failure
import javax.crypto.SecretKey

class StoreKeyUseCase(
    private val repository: KeyStorageService
): TaskRunner<StoreKeyUseCase.Input, Either<Failure, Unit>>() {
    override suspend fun runTask(input: Input): Either<Failure, Unit> {
        return repository.replaceSecretKey(input.alias, input.key)
    }

    class Input(val alias: String, val key: SecretKey)
}
