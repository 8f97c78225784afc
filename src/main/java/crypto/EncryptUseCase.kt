/*
 * Encrypts a byte payload with the given secret key by passing both straight to CryptoService and
 * returning its Either unchanged.
 */
package crypto

import app.pipeline.TaskRunner
import app.result.Either
import com.zallador.architecture.error.Failure
import javax.crypto.SecretKey

class EncryptUseCase(
    private val repository: CryptoService
): TaskRunner<EncryptUseCase.Input, Either<Failure, ByteArray>>() {
    override suspend fun runTask(input: Input): Either<Failure, ByteArray> {
        return repository.encrypt(input.key, input.plainText)
    }

    class Input(val key: SecretKey, val plainText: ByteArray)
}
