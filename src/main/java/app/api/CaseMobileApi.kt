/*
 * Calls to the CASE mobile service; the suspending calls report their outcome as an Either, with
 * Failure on the left.
 */
package app.api

import app.result.Either
import com.zallador.architecture.error.Failure
import javax.net.ssl.SSLContext

interface CaseMobileApi {

    suspend fun requestToken(token: String, email: String, invoker: String, logs: String, device: String): Either<Failure, String>

    suspend fun authenticate(server: String, account: String, sslContext: SSLContext, email: String, invoker: String, logs: String, device: String): Either<Failure, String>

    /**
     * A plain, non-suspending getter with no Failure case.
     */
    fun getAccessToken(): String
}
