/*
 * Encrypts rand1 followed by nonce under the given key, reusing EncryptUseCase so its Either
 * result passes through.
 */
package crypto

import app.pipeline.TaskRunner
import app.result.Either
import com.zallador.architecture.error.Failure
import javax.crypto.SecretKey

class EncryptWithRandomUseCase(
    private val encryptUseCase: EncryptUseCase,
): TaskRunner<EncryptWithRandomUseCase.Input, Either<Failure, ByteArray>>() {
    override suspend fun runTask(input: Input): Either<Failure, ByteArray> {
        // The + operator builds a new array with rand1 first; 8 and 8 bytes give a 16-byte
        // plaintext.
        return encryptUseCase.execute(EncryptUseCase.Input(input.key, input.rand1 + input.nonce))
    }

    class Input(val key: SecretKey, val rand1: ByteArray, val nonce: ByteArray)
}
