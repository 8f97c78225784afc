package app.security.crypto

import app.auth.error.TalsecException
import app.http.HttpMethod
import app.result.Either
import app.updater.VersionResponse
import kotlinx.serialization.KSerializer
import net.jalvovia.Requester
import net.jalvovia.RestException
import net.jalvovia.RestResult
import trustdata.Bundle

/**
 * A [DataSource] implementation that is synchronously reading the data from the backend service.
 *
 * @property restCommunicator http communication client.
 * @property headers headers for the communication.
 * @property versionEndpoint endpoint to get latest version of the trust list.
 * @property trustListEndpoint endpoint of the top level trust list.
 * @property versionSerializer Decoder of the version response.
 * @property updateDataSerializer Decoder of the backet data.
 */
class RemoteTrustListSource(
    private val restCommunicator: Requester,
    headers: Map<String, String>?,
    private val versionEndpoint: String,
    private val trustListEndpoint: String,
    private val versionSerializer: KSerializer<VersionResponse>,
    private val updateDataSerializer: KSerializer<Bundle>
) : DataSource {

    // The headers passed to the constructor are not kept; requests start without headers.
    private var headers: Map<String, String>? = null

    private fun fetchEndpoint(endpoint: String): Either<TalsecException, RestResult> {
        val response =
            restCommunicator.send(
                endpoint,
                null,
                headers,
                HttpMethod.GET
            )
        return if (response.isSuccessful) {
            Either.Right(response)
        } else {
            Either.Left(TalsecException.RetryException("Call to a server failed."))
        }
    }

    override fun getResultPage(): Either<TalsecException, Bundle> {
        return when (val pageResult = fetchEndpoint(endpoint = trustListEndpoint)) {
            is Either.Left -> {
                Either.Left(pageResult.left)
            }
            is Either.Right -> {
                try {
                    val parsedResponse: Bundle = pageResult.right.decode(updateDataSerializer)
                    Either.Right(parsedResponse)
                } catch (e: RestException) {
                    Either.Left(
                        TalsecException.NetworkException(
                            "Trustlist was not retrieved from the backend.",
                            e
                        )
                    )
                }
            }
        }
    }

    override fun getCountResult(): Either<TalsecException, Int> {
        return when (val result = fetchEndpoint(endpoint = versionEndpoint)) {
            is Either.Left -> {
                Either.Left(result.left)
            }
            is Either.Right -> {
                try {
                    val parsedResponse: VersionResponse =
                        result.right.decode(versionSerializer)
                    Either.Right(parsedResponse.version)
                } catch (e: RestException) {
                    Either.Left(
                        TalsecException.NetworkException(
                            "Version was not retrieved from the backend.",
                            e
                        )
                    )
                }
            }
        }
    }
}
