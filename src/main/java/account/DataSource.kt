/*
 * Contract for storing, fetching and clearing a token, looking up a result code and validating a
 * public key; every call suspends and returns an Either with a Failure on the left.
 */
package account

import app.result.Either
import com.zallador.architecture.error.Failure

interface DataSource {

    suspend fun fetchToken(environment: String): Either<Failure, String>

    suspend fun storeToken(token: String): Either<Failure, String>

    suspend fun clearToken(): Either<Failure, String>

    suspend fun getResultCode(environment: String, key: String): Either<Failure, Int>

    suspend fun validateKey(publicKey: String): Either<Failure, String>
}
