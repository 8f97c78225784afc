/*
 * Passes a KeyPair to CryptoService.exportPublicKey and returns its byte result or Failure
 * unchanged.
 */
package crypto

import app.pipeline.TaskRunner
import app.result.Either
import com.zallador.architecture.error.Failure
import java.security.KeyPair

class ExportPublicKeyUseCase(
    private val cryptoRepository: CryptoService
): TaskRunner<KeyPair, Either<Failure, ByteArray>>() {
    override suspend fun runTask(input: KeyPair): Either<Failure, ByteArray> {
        return cryptoRepository.exportPublicKey(input)
    }
}
