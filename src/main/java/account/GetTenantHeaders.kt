/*
 * Builds a tenant header map from the String result of ResolveAccountTypeCode and passes any
 * Failure through unchanged.
 */
package account

import app.pipeline.DefaultInstance
import app.pipeline.TaskRunner
import app.result.Either
import com.zallador.architecture.error.Failure

class GetTenantHeaders(private val getTenant: ResolveAccountTypeCode) : TaskRunner<DefaultInstance, Either<Failure, Map<String, String>>>() {

    override suspend fun runTask(receiver: DefaultInstance): Either<Failure, Map<String, String>> {
        // A Left is returned as is; a Right value such as "abc" becomes mapOf("X-TENANT-ID" to
        // "abc").
        return when (val tenantEither = getTenant.invoke(DefaultInstance)) {
            is Either.Left -> tenantEither
            is Either.Right -> Either.Right(tenantEither.right.toHeaders())
        }


    }

    private fun String.toHeaders(): Map<String, String> {

        return mapOf("X-TENANT-ID" to this)
    }
}
