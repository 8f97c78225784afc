/*
 * Finishes authentication for one auth id: it fetches session id, tenant headers, domain, no-auth
 * server URL and SSL context in that order, builds an auth service from the last three and calls
 * the repository's finishAuth. Every lookup except tenant headers ends the run at its first Left
 * and returns that Failure, so nothing after it runs.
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
import com.zallador.domain.authentication.entities.FinishAuthResponse

class FinishAuth(
    private val repository: AuthRepository,
    private val getInstanceId: GetInstanceId,
    private val getTenantHeaders: GetTenantHeaders,
    private val getDomain: GetAccountType,
    private val getServerNoAuthUrl: ResolveAccountTypeName,
    private val getSslContext: GetSslContext
) : TaskRunner<FinishAuth.Params, Either<Failure, FinishAuthResponse>>() {
    
    /**
     * Carries only the auth id; every other input is looked up inside runTask.
     */
    data class Params(
        val authId: String
    )
    
    override suspend fun runTask(
        params: Params
    ): Either<Failure, FinishAuthResponse> {
        // Get required dependencies
        val instanceId = when (val result = getInstanceId.execute(DefaultInstance)) {
            is Either.Left -> return result
            is Either.Right -> result.right
        }
        
        /**
         * Unlike the other lookups, a failed tenant header lookup does not stop the run: an empty
         * map is sent as requestMap instead.
         */
        val tenantHeaders = getTenantHeaders.execute(DefaultInstance).getOrElse(emptyMap())
        
        val domain = when (val result = getDomain.execute(DefaultInstance)) {
            is Either.Left -> return result
            is Either.Right -> result.right
        }
        
        /**
         * Used as the server URL argument to createAuthService, alongside domain and sslContext.
         */
        val serverNoAuthUrl = when (val result = getServerNoAuthUrl.execute(DefaultInstance)) {
            is Either.Left -> return result
            is Either.Right -> result.right
        }
        
        val sslContext = when (val result = getSslContext.execute(DefaultInstance)) {
            is Either.Left -> return result
            is Either.Right -> result.right
        }
        
        // Create auth service and call repository
        val authService = repository.createAuthService(serverNoAuthUrl, domain, sslContext)
        
        /**
         * The instance id goes in as sessionId, and the repository's Either is returned as is, so
         * its Failure or response reaches the caller untouched.
         */
        return repository.finishAuth(
            sessionId = instanceId,
            authId = params.authId,
            requestMap = tenantHeaders,
            authService = authService
        )
    }
}
