/*
 * Unwraps the Either returned by a TrustedSslProvider into an SSLContext, and throws
 * ConnectivityException when it fails.
 */
package activation.model

import app.error.ConnectivityException
import app.result.Either
import app.security2.TrustedSslProvider
import javax.net.ssl.KeyManager
import javax.net.ssl.SSLContext

object SslContextFactory {
    @JvmStatic
    @Throws(ConnectivityException::class)
    fun createSslContext(tc: TrustedSslProvider, managers: Array<KeyManager>?): SSLContext {
        return when (val result = tc.getSslContext(managers)) {
            is Either.Left -> {
                // The exception takes the failure's message and keeps the failure itself as its
                // cause.
                throw ConnectivityException(
                    result.left.message,
                    result.left,
                )
            }

            is Either.Right -> result.right
        }
    }
}
