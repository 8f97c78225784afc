/*
 * Sends a refresh token to the repository's exchangeToken after building the same context
 * FinishAuth builds: session id, tenant headers, domain, no-auth server URL and SSL context,
 * fetched in that order, with an auth service made from the last three. Any Left from a lookup
 * other than tenant headers is returned at once and skips the rest.
 */
package app.auth2

import account.GetAccountType
import account.GetTenantHeaders
import account.ResolveAccountTypeName
import app.auth.usecases.GetInstanceId
import app.auth.usecases.GetSslContext
import app.pipeline.DefaultInstance
import app.pipeline.TaskRunner
import app.result.Either
import app.result.getOrElse
import com.zallador.architecture.error.Failure
import com.zallador.domain.authentication.entities.ExchangeTokenResponse

class RefreshAuthToken(
    private val repository: AuthRepository,
    private val getInstanceId: GetInstanceId,
    private val getTenantHeaders: GetTenantHeaders,
    private val getDomain: GetAccountType,
    private val getServerNoAuthUrl: ResolveAccountTypeName,
    private val getSslContext: GetSslContext
) : TaskRunner<RefreshAuthToken.Params, Either<Failure, ExchangeTokenResponse>>() {
    
    /**
     * Holds just the refresh token to exchange; the session and server details come from the
     * injected runners.
     */
    data class Params(
        val refreshToken: String
    )
    
    override suspend fun runTask(
        params: Params
    ): Either<Failure, ExchangeTokenResponse> {
        // Get required dependencies
        val instanceId = when (val result = getInstanceId.execute(DefaultInstance)) {
            is Either.Left -> return result
            is Either.Right -> result.right
        }
        
        /**
         * A Left here is swallowed: the exchange still goes ahead with an empty header map.
         */
        val tenantHeaders = getTenantHeaders.execute(DefaultInstance).getOrElse(emptyMap())
        
        val domain = when (val result = getDomain.execute(DefaultInstance)) {
            is Either.Left -> return result
            is Either.Right -> result.right
        }
        
        val serverNoAuthUrl = when (val result = getServerNoAuthUrl.execute(DefaultInstance)) {
            is Either.Left -> return result
            is Either.Right -> result.right
        }
        
        /**
         * An SSL context failure, the last check, still prevents createAuthService and the
         * exchange call.
         */
        val sslContext = when (val result = getSslContext.execute(DefaultInstance)) {
            is Either.Left -> return result
            is Either.Right -> result.right
        }
        
        // Create auth service and call repository
        val authService = repository.createAuthService(serverNoAuthUrl, domain, sslContext)
        
        /**
         * Passes the instance id as sessionId and returns the repository's Either without change.
         */
        return repository.exchangeToken(
            sessionId = instanceId,
            refreshToken = params.refreshToken,
            requestMap = tenantHeaders,
            authService = authService
        )
    }
}
