/*
 * Declares a suspending contract that sends a ProxyRequest for authentication and pins a
 * certificate per endpoint and account type.
 */
package app.proxy

import api.errors.ProxyRequest
import app.result.Either
import com.zallador.architecture.error.Failure
import proxy.ProxyResponse
import javax.net.ssl.SSLContext

interface SecureTransport {

    /**
     * The result carries either a Failure or the ProxyResponse.
     */
    suspend fun authenticate(request: ProxyRequest): Either<Failure, ProxyResponse>

    suspend fun pinCertificate(endpoint: String, accountType: String, sslContext: SSLContext)
}
