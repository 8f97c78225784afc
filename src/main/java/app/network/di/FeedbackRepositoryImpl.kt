/*
 * Sends a user's feedback (contact email, message, logs and system info) to a remote service
 * through Retrofit and returns the ticket id from the response. The two sending methods differ
 * only in how they get a Retrofit instance. One gets it from the inherited createRetrofit using a
 * host, a key and an SSL context. The other reconfigures the injected builders with a base URL, so
 * the last client and base URL stay set on those shared builders for later callers. Failures pass
 * through unchanged.
 */
package app.network.di

import com.zallador.architecture.error.Failure
import com.zallador.data.feedback.remote.entities.ContactInfo
import com.zallador.data.feedback.remote.entities.FeedbackRequest
import com.zallador.data.feedback.remote.entities.Log
import app.api.CaseMobileApi
import app.result.Either
import app.feedback.RetrofitFeedbackApi
import net.garrobex.BaseRepository

import javax.net.ssl.SSLContext

import okhttp3.OkHttpClient

import retrofit2.Retrofit

class FeedbackRepositoryImpl(
    private val retrofitBuilder: Retrofit.Builder,
    private val clientBuilder: OkHttpClient.Builder
) : BaseRepository(retrofitBuilder, clientBuilder), CaseMobileApi {
    override suspend fun authenticate(
        host: String,
        apiKey: String,
        sslContext: SSLContext,
        userEmail: String,
        message: String,
        logs: String,
        systemInfo: String,
    ): Either<Failure, String> {
        // apiKey is handed to createRetrofit as its accountType argument, and a new API wrapper is
        // created on every call.
        val api = RetrofitFeedbackApi(
            retrofit = createRetrofit(
                endpoint = host,
                accountType = apiKey,
                sslContext
            )
        )
        val result = api.sendFeedback(
            FeedbackRequest(
                ContactInfo(userEmail),
                message,
                Log(logs),
                systemInfo
            )
        )
        // A Left failure is returned as it is, and a Right response is reduced to its ticketId
        // string.
        return when (result) {
            is Either.Left -> result
            is Either.Right -> Either.Right(result.right.ticketId)
        }
    }

    override suspend fun requestToken(
        baseUrl: String,
        userEmail: String,
        message: String,
        logs: String,
        systemInfo: String,
    ): Either<Failure, String> {
        // Each call builds a fresh OkHttpClient from clientBuilder and installs it on the shared
        // Retrofit builder.
        retrofitBuilder.client(clientBuilder.build())
        retrofitBuilder.baseUrl(baseUrl).build()
        val retrofit = retrofitBuilder.build()
        val api = RetrofitFeedbackApi(retrofit = retrofit)
        val result = api.sendFeedback(
            FeedbackRequest(
                ContactInfo(userEmail),
                message,
                Log(logs),
                systemInfo
            )
        )
        return when (result) {
            is Either.Left -> result
            is Either.Right -> Either.Right(result.right.ticketId)
        }
    }

    override fun getAccessToken(): String {
        // Returns the feedback.server JVM system property, or the fixed default when that property
        // is unset.
        return System.getProperty("feedback.server", "https://feedback.example")
    }
}
