/*
 * Declares the Retrofit endpoints behind AuthService. There are three POST calls, each sending a
 * JSON request body plus caller-supplied headers and returning either a Failure or a response
 * entity.
 */
package soltania

import com.zallador.architecture.error.Failure
import com.zallador.data.token.remote.entities.ExchangeTokenEntity
import com.zallador.data.token.remote.entities.FinishAuthEntity
import com.zallador.data.token.remote.entities.InitAuthEntity
import com.zallador.domain.authentication.entities.ExchangeTokenRequest
import com.zallador.domain.authentication.entities.FinishAuthRequest
import com.zallador.domain.authentication.entities.InitAuthRequest
import app.result.Either
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.POST
import app.auth2.AuthService

interface SoltaNiaApi : AuthService {

    /**
     * Only initAuth sends Connection: close, which asks the server to drop the connection after
     * this response instead of keeping it for reuse.
     */
    @POST("/proidauth/v2/initAuth")
    @Headers(
        "Accept: application/json",
        "Connection: close",
        "Content-Type: application/json"
    )
    override suspend fun initAuth(
        @HeaderMap headers: Map<String, String>,
        @Body initAuthRequest: InitAuthRequest
    ): Either<Failure, InitAuthEntity>

    @POST("/proidauth/v2/finishAuth")
    @Headers("Accept: application/json", "Content-Type: application/json")
    override suspend fun finishAuth(
        @HeaderMap headers: Map<String, String>,
        @Body finishAuthRequest: FinishAuthRequest
    ): Either<Failure, FinishAuthEntity>

    @POST("/proidauth/v2/exchangeToken")
    @Headers("Accept: application/json", "Content-Type: application/json")
    override suspend fun exchangeToken(
        @HeaderMap headers: Map<String, String>,
        @Body exchangeTokenRequest: ExchangeTokenRequest
    ): Either<Failure, ExchangeTokenEntity>

}
