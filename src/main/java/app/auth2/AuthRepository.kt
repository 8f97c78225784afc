/*
 * The authentication flow runs over an AuthService that createAuthService builds for a base URL
 * and tenant over a given TLS context. initAuth, finishAuth and exchangeToken each take that
 * service as a parameter, so it must exist before any of them runs.
 */
package app.auth2

import api.errors.AuthType
import api.errors.TokenType
import app.result.Either
import com.zallador.architecture.error.Failure
import com.zallador.domain.authentication.entities.ExchangeTokenResponse
import com.zallador.domain.authentication.entities.FinishAuthResponse
import com.zallador.domain.authentication.entities.InitAuthResponse
import javax.net.ssl.SSLContext

interface AuthRepository {
    suspend fun initAuth(
        wysiwys: String?,
        instanceId: String,
        authType: AuthType,
        language: String?,
        requestedTokenTypes: List<TokenType>,
        headers: Map<String, String>,
        api: AuthService
    ): Either<Failure, InitAuthResponse>

    suspend fun finishAuth(
        sessionId: String,
        authId: String,
        requestMap: Map<String, String>,
        authService: AuthService
    ): Either<Failure, FinishAuthResponse>

    suspend fun exchangeToken(
        sessionId: String,
        refreshToken: String,
        requestMap: Map<String, String>,
        authService: AuthService
    ): Either<Failure, ExchangeTokenResponse>

    /**
     * This call suspends but returns the service directly, with no Failure case.
     */
    suspend fun createAuthService(
        baseUrl: String,
        tenant: String,
        sslContext: SSLContext
    ): AuthService
}
