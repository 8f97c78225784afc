/*
 * The auth endpoints: each call takes the default headers plus a request object and answers with
 * the matching response type or a Failure, as an Either.
 */
package app.auth2

import app.result.Either
import com.zallador.architecture.error.Failure
import com.zallador.domain.authentication.entities.ExchangeTokenRequest
import com.zallador.domain.authentication.entities.ExchangeTokenResponse
import com.zallador.domain.authentication.entities.FinishAuthRequest
import com.zallador.domain.authentication.entities.FinishAuthResponse
import com.zallador.domain.authentication.entities.InitAuthRequest
import com.zallador.domain.authentication.entities.InitAuthResponse

interface AuthService {
    /**
     * The headers are passed apart from the request object, so callers supply them again on every
     * call.
     */
    suspend fun initAuth(
        defaultHeaders: Map<String, String>,
        initAuthRequest: InitAuthRequest
    ): Either<Failure, InitAuthResponse>

    suspend fun finishAuth(
        defaultHeaders: Map<String, String>,
        finishAuthRequest: FinishAuthRequest
    ): Either<Failure, FinishAuthResponse>

    suspend fun exchangeToken(
        defaultHeaders: Map<String, String>,
        exchangeTokenRequest: ExchangeTokenRequest
    ): Either<Failure, ExchangeTokenResponse>
}
