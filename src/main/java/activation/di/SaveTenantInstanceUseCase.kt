/*
 * Builds a device token from the tenant and the instance id and saves it in activation storage.
 */
package activation.di

import account.ResolveAccountTypeCode
import app.auth.usecases.GetInstanceId
import app.pipeline.DefaultInstance
import app.pipeline.TaskRunner
import app.result.Either
import com.zallador.architecture.error.Failure

class SaveTenantInstanceUseCase(
    private val repository: ActivationStorage,
    private val getInstanceId: GetInstanceId,
    private val getTenant: ResolveAccountTypeCode
): TaskRunner<DefaultInstance, Either<Failure, Unit>>() {

    override suspend fun runTask(input: DefaultInstance): Either<Failure, Unit> {
        // The instance id is fetched first; a Left returns at once, so the tenant lookup and the
        // save never run.
        val instanceId = when (val result = getInstanceId.execute(DefaultInstance)) {
            is Either.Left -> return result
            is Either.Right -> result.right
        }
        val tenant = when (val result = getTenant.execute(DefaultInstance)) {
            is Either.Left -> return result
            is Either.Right -> result.right
        }
        // Stored as tenant, colon, instance id; for example tenant RET and id 42 give "RET:42".
        repository.saveDeviceToken("$tenant:$instanceId")
        return Either.Right(Unit)
    }
}
