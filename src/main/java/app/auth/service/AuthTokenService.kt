/*
 * Builds auth request bodies from client credentials and sends them through an AuthService that
 * callers obtain from createAuthService. createAuthService builds a Retrofit instance with the
 * inherited createRetrofit, using the client id, secret and SSL context, and wraps it in a
 * LazyTokenApi. The three request methods then take that service as a parameter, so the service
 * carries the connection setup and the methods carry only request data and headers. No state is
 * kept between calls.
 */
package app.auth.service

import api.errors.AuthType
import api.errors.TokenType
import com.zallador.architecture.error.Failure
import com.zallador.domain.authentication.entities.ExchangeTokenRequest
import com.zallador.domain.authentication.entities.ExchangeTokenResponse
import com.zallador.domain.authentication.entities.FinishAuthRequest
import com.zallador.domain.authentication.entities.FinishAuthResponse
import com.zallador.domain.authentication.entities.InitAuthRequest
import com.zallador.domain.authentication.entities.InitAuthResponse
import app.result.Either
import javax.net.ssl.SSLContext
import okhttp3.OkHttpClient
import net.garrobex.BaseRepository
import retrofit2.Retrofit
import timber.log.Timber
import app.auth.remote.LazyTokenApi
import app.auth2.AuthRepository
import app.auth2.AuthService

class AuthTokenService(
    retrofitBuilder: Retrofit.Builder,
    clientBuilder: OkHttpClient.Builder
) : BaseRepository(retrofitBuilder, clientBuilder), AuthRepository{

    /**
     * Headers are passed on unchanged, and the result, success or Failure, is returned exactly as
     * the service gives it.
     */
    override suspend fun finishAuth(
        clientId: String,
        clientSecret: String,
        headers: Map<String, String>,
        talsecService: AuthService
    ): Either<Failure, FinishAuthResponse> = talsecService.finishAuth(
        headers,
        FinishAuthRequest(clientId, clientSecret)
    )

    /**
     * sessionId and override are passed by name, so reordering InitAuthRequest parameters cannot
     * swap them.
     */
    override suspend fun initAuth(
        clientId: String?,
        clientSecret: String,
        type: AuthType,
        sessionId: String?,
        override: List<TokenType>,
        headers: Map<String, String>,
        talsecService: AuthService
    ): Either<Failure, InitAuthResponse> {
        return talsecService.initAuth(
            headers,
            InitAuthRequest(
                clientId,
                clientSecret,
                type,
                language = sessionId,
                requestedTokenTypes = override
            )
        )
    }

    /**
     * Each call builds a new Retrofit instance and a new service. The Retrofit proxy inside is
     * only created on that service's first request.
     */
    override suspend fun createAuthService(
        clientId: String,
        clientSecret: String,
        sslContext: SSLContext
    ): AuthService {
        val retrofit = createRetrofit(clientId, clientSecret, sslContext)
        Timber.v("Token API initialization!")
        return LazyTokenApi(retrofit)
    }

    /**
     * ExchangeTokenRequest takes the client id first and the secret second.
     */
    override suspend fun exchangeToken(
        clientId: String,
        clientSecret: String,
        headers: Map<String, String>,
        talsecService: AuthService
    ): Either<Failure, ExchangeTokenResponse> {
        return talsecService.exchangeToken(
            headers,
            exchangeTokenRequest = ExchangeTokenRequest(clientId, clientSecret)
        )
    }
}
