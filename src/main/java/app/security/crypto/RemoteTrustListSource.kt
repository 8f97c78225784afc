package app.security.crypto

import app.auth.Bundle2
import app.auth.error.ServiceException
import app.http.HttpMethod
import app.result.Either
import app.updater.VersionResponse
import kotlinx.serialization.KSerializer
import net.jalvovia.Requester
import net.jalvovia.RestException
import net.jalvovia.RestResult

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
    private val updateDataSerializer: KSerializer<Bundle2>
) : DataSource {

    // The headers passed to the constructor are not kept; requests start without headers.
    private var headers: Map<String, String>? = null

    private fun fetchEndpoint(endpoint: String): Either<ServiceException, RestResult> {
        val response =
            restCommunicator.send(
                url = endpoint,
                method = HttpMethod.GET,
                body = null,
                headers = headers
            )
        return if (response.isSuccessful()) {
            Either.Right(response)
        } else {
            Either.Left(ServiceException.RetryException("Call to a server failed."))
        }
    }

    override fun getResultPage(): Either<ServiceException, Bundle2> {
        return when (val pageResult = fetchEndpoint(endpoint = trustListEndpoint)) {
            is Either.Left -> {
                Either.Left(pageResult.left)
            }
            is Either.Right -> {
                try {
                    val parsedResponse: Bundle2 = pageResult.right.decode(updateDataSerializer)
                    Either.Right(parsedResponse)
                } catch (e: RestException) {
                    Either.Left(
                        ServiceException.NetworkException(
                            "Trustlist was not retrieved from the backend.",
                            e
                        )
                    )
                }
            }
        }
    }

    override fun getCountResult(): Either<ServiceException, Int> {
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
                        ServiceException.NetworkException(
                            "Version was not retrieved from the backend.",
                            e
                        )
                    )
                }
            }
        }
    }
}
