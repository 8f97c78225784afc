package app.auth2

import account.GetAccountType
import account.GetTenantHeaders
import account.ResolveAccountTypeName
import api.errors.AuthType
import api.errors.TokenType
import app.auth.usecases.GetInstanceId
import app.auth.usecases.GetSslContext
import app.pipeline.DefaultInstance
import app.pipeline.TaskRunner
import app.result.Either
import app.result.getOrElse
import com.zallador.architecture.error.Failure
import com.zallador.domain.authentication.entities.InitAuthResponse

/**
 * Use case, který:
 *  1. Získá aktuální doménu a instanceId
 *  2. Získá base URL pro no-auth službu
 *  3. Vytvoří instanci service přes repository
 *  4. Provede init autentizaci přes repository
 */
class InitAuthUseCase(
    private val repository: AuthRepository,
    private val getDomain: GetAccountType,
    private val getServerNoAuthUrl: ResolveAccountTypeName,
    private val getInstanceId: GetInstanceId,
    private val getSslContext: GetSslContext,
    private val getTenantHeaders: GetTenantHeaders
) : TaskRunner<InitAuthUseCase.Params, Either<Failure, InitAuthResponse>>() {

    /**
     * wysiwys and language may be null and are passed to initAuth unchanged.
     */
    data class Params(
        val wysiwys: String?,
        val language: String?,
        val requestedTokenTypes: List<TokenType>
    )

    /**
     * Each lookup returns its first Left at once, so later steps never run after a failure. Only
     * the tenant headers never stop the run.
     */
    override suspend fun runTask(params: Params): Either<Failure, InitAuthResponse> {
        //1. Zjistíme doménu přes GetAccountType use-case
        val either1 = getDomain(DefaultInstance)
        /**
         * This domain becomes the tenant of the auth service created below.
         */
        val domain = when (either1) {
            is Either.Left -> return Either.Left(either1.left)
            is Either.Right -> either1.right
        }

        //2. Zjistíme base URL pro no-auth service
        val eitherUrl = getServerNoAuthUrl(DefaultInstance)
        val serverNoAuthUrl = when (eitherUrl) {
            is Either.Left -> return Either.Left(eitherUrl.left)
            is Either.Right -> eitherUrl.right
        }

        //3. Získáme instanceId
        val either2 = getInstanceId(DefaultInstance)
        val instanceId = when (either2) {
            is Either.Left -> return Either.Left(either2.left)
            is Either.Right -> either2.right
        }

        /**
         * A missing SSL context stops the run before any auth service is created.
         */
        val either3 = getSslContext(DefaultInstance)
        val sslContext = when (either3) {
            is Either.Left -> return Either.Left(either3.left)
            is Either.Right -> either3.right
        }

        // 4) Získáme hlavičky pro tenant (při chybě prázdná mapa)
        val headers: Map<String, String> = getTenantHeaders(DefaultInstance).getOrElse(emptyMap())

        // 5) Vytvoříme api.service (pomocí repository.createAuthService)
        val authService = repository.createAuthService(baseUrl = serverNoAuthUrl, tenant = domain, sslContext = sslContext)

        // 6) Voláme init autentizace přes repository
        return repository.initAuth(
            wysiwys = params.wysiwys,
            instanceId = instanceId,
            authType = AuthType.CM,               // typ autentizace
            language = params.language,
            requestedTokenTypes = params.requestedTokenTypes,
            headers = headers,
            api = authService
        )
    }
}
