package crypto

import app.result.Either
import com.zallador.architecture.error.Failure
import javax.crypto.SecretKey
import pairing2.Transaction2

/**
 * Key storage. Some methods report errors through Either, others return plain values.
 */
interface KeyStorageService {

    suspend fun replaceSecretKey(alias: String, secretKey: SecretKey): Either<Failure, Unit>
    suspend fun deleteSecretKey(alias: String): Either<Failure, Unit>
    suspend fun clearAll()
    suspend fun saveSecretKey(alias: String, secretKey: SecretKey)
    suspend fun loadSecretKey(alias: String): SecretKey?
    suspend fun deleteSessionKey(authId: String)
    suspend fun getCredential(authId: String): Either<Failure, Transaction2>
    suspend fun saveCredential(transaction: Transaction2)
    suspend fun getSecretKey(alias: String): Either<Failure, SecretKey>

}
