/*
 * Sends proxy requests through a ProxyApi and turns each outcome into an Either of Failure or
 * ProxyResponse. pinCertificate must run first: it builds Retrofit once, adding an SSL socket
 * factory and trust manager when the account type yields one, and stores the API in a lateinit
 * field. authenticate then dispatches by HTTP method and passes the response to parseResponse,
 * which separates success, empty body and HTTP error.
 */
package network.api

import api.errors.MethodType
import api.errors.ProxyRequest
import app.preferences.Preferences
import app.proxy.SecureTransport
import app.result.Either
import app.device.info2.CmsdkCore
import app.result.getOrElse
import com.zallador.architecture.error.Failure
import com.zallador.domain.NetworkFailure
import network.proxy.ProxyApi
import okhttp3.OkHttpClient
import proxy.ProxyResponse
import retrofit2.Response
import retrofit2.Retrofit
import timber.log.Timber
import java.io.IOException
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager
import kotlin.coroutines.cancellation.CancellationException

class ProxyApiRepository(
    private val clientBuilder: OkHttpClient.Builder,
    private val retrofitBuilder: Retrofit.Builder,
    private val preferences: Preferences
) : SecureTransport {
    private lateinit var proxyApi: ProxyApi

    companion object

    private fun trustManager(accountType: String): X509TrustManager? {
        val talsecCertificates = CmsdkCore.getTalsecCertificates(accountType)
        // Takes the first trust manager from the certificates CmsdkCore returns for the account
        // type; an empty list gives null, and a first entry that is not an X509TrustManager makes
        // the cast throw.
        return talsecCertificates.trustManagers.getOrElse(null)?.getOrNull(0) as X509TrustManager?
    }

    private fun createClient(trustManager: X509TrustManager, sslContext: SSLContext): OkHttpClient {
        val socketFactory = sslContext.socketFactory
        return clientBuilder.sslSocketFactory(socketFactory, trustManager).build()
    }

    override suspend fun pinCertificate(endpoint: String, accountType: String, sslContext: SSLContext) {
        // Only the first call builds the API; later calls, even with another endpoint or account
        // type, leave it unchanged.
        if (!::proxyApi.isInitialized) {
            trustManager(accountType)?.let {
                retrofitBuilder.client(createClient(it, sslContext))
            }
            retrofitBuilder.baseUrl(endpoint).build()
            val retrofit = retrofitBuilder.build()
            proxyApi = ProxyApi(retrofit)
            Timber.v("Proxy API initialized!")
        }
    }

    override suspend fun authenticate(request: ProxyRequest): Either<Failure, ProxyResponse> {
        return try {
            // Used as an expression, this when must cover every MethodType. If pinCertificate
            // never ran, reading proxyApi throws UninitializedPropertyAccessException, which the
            // generic catch below turns into a RetrofitError.
            val response = when (request.method) {
                MethodType.GET -> proxyApi.get(request.command, request.header)
                MethodType.POST -> proxyApi.post(request.command, request.header, request.commandData)
                MethodType.DELETE -> proxyApi.delete(request.command, request.header)
                MethodType.PUT -> proxyApi.put(request.command, request.header, request.commandData)
            }

            parseResponse(response)
        } catch (exception: CancellationException) {
            // Rethrown so coroutine cancellation still propagates instead of being reported as a
            // failure.
            throw exception
        } catch (exception: Exception) {
            Either.Left(NetworkFailure.RetrofitError(exception))
        }
    }

    @Throws(IOException::class)
    private fun parseResponse(response: Response<String>): Either<Failure, ProxyResponse> {
        return if (response.isSuccessful) {
            val body = response.body()
            if (body == null) {
                Either.Left(NetworkFailure.EmptyBodyError)
            } else {
                Either.Right(ProxyResponse(response.code(), body.toByteArray()))
            }
        } else {
            Either.Left(NetworkFailure.HttpError(response.code(), response.errorBody()?.string()))
        }
    }
}
