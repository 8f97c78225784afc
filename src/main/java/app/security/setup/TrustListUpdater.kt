/*
 * Decides whether a new trust list should be downloaded by comparing the locally stored version
 * with the server's. A downloaded bundle is then handed to the provider for verification.
 */
package app.security.setup

import app.security2.TrustedSslProvider
import app.updater.UpdateMode
import app.auth.error.TalsecException
import app.result.Either
import app.security.crypto.DataSource
import trustdata.Bundle

class TrustListUpdater(
    val talsecCertificate: TrustedSslProvider,
    private val networkCalls: DataSource,
    strategy: UpdateMode
) {

    init {
        if (strategy == UpdateMode.AUTOMATIC) { // the returned version is not needed here
            talsecCertificate.getVersion()
        }
    }

    fun fetchTrustList(): Either<TalsecException, Bundle> {
        // With no local version, the bundle is downloaded at once without asking the server for
        // its version. Otherwise, with local version 5, a server version of 7 triggers the
        // download, while 5, 3 or null give UnavailableException.
        val version = talsecCertificate.getVersion() ?: return networkCalls.getResultPage()

        return when (val versionResult = networkCalls.getCountResult()) {
            is Either.Left -> Either.Left(versionResult.left)
            is Either.Right -> {
                val latestVersion = versionResult.right
                if (latestVersion != null && latestVersion > version) {
                    networkCalls.getResultPage()
                } else {
                    Either.Left(TalsecException.UnavailableException("Trustlist is already updated."))
                }
            }
        }
    }

    fun updateTrustList(): Either<TalsecException, Unit> {
        return when (val bundle = fetchTrustList()) {
            is Either.Left -> Either.Left(bundle.left)
            is Either.Right -> talsecCertificate.verify(bundle.right)
        }
    }
}
