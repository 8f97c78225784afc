/*
 * Asks CryptoService for a new KeyPair; the DefaultInstance input carries nothing and is ignored,
 * serving only to fill the runner's input type.
 */
package crypto

import app.pipeline.DefaultInstance
import app.pipeline.TaskRunner
import app.result.Either
import com.zallador.architecture.error.Failure
import java.security.KeyPair

class GenerateKeyPairUseCase(
    private val repository: CryptoService
): TaskRunner<DefaultInstance, Either<Failure, KeyPair>>() {
    override suspend fun runTask(input: DefaultInstance): Either<Failure, KeyPair> {
        return repository.generateKeyPair()
    }
}
