package crypto

import app.result.Either
import com.zallador.architecture.error.Failure
import java.security.KeyPair
import javax.crypto.SecretKey

/**
 * Crypto operations, each returning Either of Failure or value.
 */
interface CryptoService {

    suspend fun decrypt(data: ByteArray, key: SecretKey): Either<Failure, ByteArray>
    suspend fun exportPublicKey(keyPair: KeyPair): Either<Failure, ByteArray>
    suspend fun encrypt(secret: SecretKey, data: ByteArray): Either<Failure, ByteArray>
    suspend fun generateKeyPair(): Either<Failure, KeyPair>
    suspend fun unwrapSecretKey(data: ByteArray, keyPair: KeyPair): Either<Failure, SecretKey>

}
