/*
 * An X509TrustManager that checks server chains with its delegate. If the delegate throws
 * CertificateException, it builds X509 trust managers from the certificates returned by
 * fallbackProvider and checks the chain with them. If the fallback is unavailable, or no manager
 * accepts the chain, the original exception is rethrown. Client checks go straight to the
 * delegate.
 */
package app.security2

import app.auth.error.TalsecException
import app.result.Either
import app.result.fold
import app.result.left
import app.result.right
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.X509TrustManager

class TrustManagerWithFallback(@Volatile private var delegate: X509TrustManager,
                               private val fallbackProvider: (() -> Either<TalsecException,
                                       Array<Certificate>>)?): X509TrustManager {

    private fun getFallback(): Either<TalsecException, Array<Certificate>> {
        // A null provider becomes a Left DefaultTalsecException, which checkServerTrusted handles
        // like any other fallback failure.
        return fallbackProvider?.invoke() ?: TalsecException.DefaultTalsecException().left()
    }
    override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        delegate.checkClientTrusted(chain, authType)
    }

    override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        try {
            delegate.checkServerTrusted(chain, authType)
        } catch(cause: CertificateException) {
            // Retry with trust managers built from the fallback certificates
            getFallback().fold({ _ -> throw cause }) { certs ->
                val trusted = SslContextBuilder.createTrustManagers(certs).filterIsInstance<X509TrustManager>()
                    .any {
                        // The delegate is switched only once this manager trusts the chain, so
                        // later calls, including getAcceptedIssuers, go to it.
                        it.checkServerTrusted(chain, authType)
                        delegate = it
                        true
                    }
                trusted.right()
            }.fold({
                _ -> throw cause
            }) {
                // The result is false only when no X509TrustManager was built. A check that throws
                // inside any ends the method with that new exception instead of cause.
                if (!it) {
                    throw cause
                }
            }
        }
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> {
        return delegate.acceptedIssuers
    }
}
