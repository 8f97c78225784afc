/*
 * Adapts a Retrofit instance to SoltaNiaApi by passing each of the three auth calls, with the same
 * headers and request, to a proxy created from that Retrofit on first use.
 */
package app.auth.remote

import com.zallador.architecture.error.Failure
import com.zallador.data.token.remote.entities.ExchangeTokenEntity
import com.zallador.data.token.remote.entities.FinishAuthEntity
import com.zallador.data.token.remote.entities.InitAuthEntity
import com.zallador.domain.authentication.entities.ExchangeTokenRequest
import com.zallador.domain.authentication.entities.FinishAuthRequest
import com.zallador.domain.authentication.entities.InitAuthRequest
import app.result.Either
import retrofit2.Retrofit
import soltania.SoltaNiaApi

class LazyTokenApi(private val retrofit: Retrofit) : SoltaNiaApi {

    /**
     * The proxy is built once, on the first call of any method. Kotlin's default synchronized lazy
     * means concurrent first calls still create just one proxy.
     */
    private val lazyApi = lazy { retrofit.create(SoltaNiaApi::class.java) }

    /**
     * Every access goes through the lazy holder, so constructing a LazyTokenApi does no Retrofit
     * work.
     */
    private val api: SoltaNiaApi get() = lazyApi.value

    override suspend fun initAuth(
        headers: Map<String, String>,
        initAuthRequest: InitAuthRequest
    ): Either<Failure, InitAuthEntity> =
        api.initAuth(headers, initAuthRequest)

    override suspend fun finishAuth(
        headers: Map<String, String>,
        finishAuthRequest: FinishAuthRequest
    ): Either<Failure, FinishAuthEntity> =
        api.finishAuth(headers, finishAuthRequest)

    override suspend fun exchangeToken(
        headers: Map<String, String>,
        exchangeTokenRequest: ExchangeTokenRequest
    ): Either<Failure, ExchangeTokenEntity> {
        return api.exchangeToken(headers, exchangeTokenRequest)
    }

}
