/*
 * Assembles a TrustListUpdater from an UpdaterConfiguration. It creates a TrustedSslProvider for
 * certificates and takes an SSL context from it. It builds a RestClient that uses that context,
 * and a RemoteTrustListSource that fetches version and trust-list data from the configured
 * endpoints.
 */
package app.security.setup

import app.security2.TrustedSslProvider
import app.updater.UpdateMode
import app.updater.UpdaterConfiguration
import app.updater.ResponseFormat
import app.updater.VersionResponse
import app.auth.error.TalsecException
import app.result.Either
import app.result.getOrElse
import app.http.HttpCommunicator
import java.security.InvalidAlgorithmParameterException
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import kotlinx.serialization.KSerializer
import net.jalvovia.RestClient
import app.security.crypto.RemoteTrustListSource
import app.security.crypto.ResponseHolder
import app.update.serialization.VersionResponseSerializer
import trustdata.Bundle

class TalsecFactory(private val configuration: UpdaterConfiguration) {

    @Throws(InvalidAlgorithmParameterException::class, NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    fun create(): TrustListUpdater {
        // Holds the updater so the automatic-update callback, built before the updater exists, can
        // reach it later. payload is only set at the end of create, so a callback run before then
        // gets a RetryException.
        val container = ResponseHolder()
        val updaterCall = when (configuration.strategy) {
            UpdateMode.MANUAL -> { null }
            // In automatic mode the provider gets a callback that asks the updater for a new trust
            // list. In manual mode it gets null.
            UpdateMode.AUTOMATIC -> {
                {
                    container.payload
                        ?.fetchTrustList()
                        ?: Either.Left(TalsecException.RetryException("Updater in delegate for automatic strategy was not set."))
                }
            }
        }
        val trustManager = TrustedSslProvider(
            configuration.definition,
            configuration.storageName,
            configuration.context,
            configuration.loggerImplementation,
            updaterCall
        )
        val sslContext = trustManager.getSslContext(configuration.credentials)
        // getOrElse(null) means a failed SSL context lookup gives a RestClient built with a null
        // context rather than an exception.
        val restClient = RestClient(configuration.serverAddress, HttpCommunicator(configuration.httpConfiguration), sslContext.getOrElse(null))
        // PLAIN_INT uses the hand-written parser for version data. SIMPLE_JSON uses the generated
        // serializer.
        val versionSerializer: KSerializer<VersionResponse> = when (configuration.versionDataFormat) {
            ResponseFormat.PLAIN_INT -> VersionResponseSerializer()
            ResponseFormat.SIMPLE_JSON -> VersionResponse.serializer()
        }
        val dataSource = RemoteTrustListSource(
            restClient,
            null,
            versionEndpoint = configuration.versionEndpoint,
            trustListEndpoint = configuration.trustListEndpoint,
            versionSerializer = versionSerializer,
            updateDataSerializer = Bundle.serializer()
        )
        // The same strategy also decides whether TrustListUpdater reads the stored version during
        // construction.
        val updater = TrustListUpdater(trustManager, dataSource, configuration.strategy)
        container.payload = updater
        return updater
    }
}
