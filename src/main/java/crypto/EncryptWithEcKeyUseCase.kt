/*
 * Encrypts the EC public key bytes followed by the nonce under a derived key, delegating to
 * EncryptUseCase through execute.
 */
package crypto

import app.pipeline.TaskRunner
import app.result.Either
import com.zallador.architecture.error.Failure
import javax.crypto.SecretKey

class EncryptWithEcKeyUseCase(
    private val encryptUseCase: EncryptUseCase,
): TaskRunner<EncryptWithEcKeyUseCase.Input, Either<Failure, ByteArray>>() {
    override suspend fun runTask(input: Input): Either<Failure, ByteArray> {
        // The plaintext is ecPublicKey + nonce, a new array with the key first: a 3-byte key and
        // 2-byte nonce give 5 bytes.
        return encryptUseCase.execute(EncryptUseCase.Input(
            input.derivedKey,
            input.ecPublicKey + input.nonce))
    }

    class Input(val derivedKey: SecretKey, val ecPublicKey: ByteArray, val nonce: ByteArray)
}
