/*
 * Each run makes a fresh UUID, saves it as the instance id, then returns that same value to the
 * caller.
 */
package activation.di

import app.pipeline.DefaultInstance
import app.pipeline.TaskRunner
import java.util.UUID

/**
 * Generates a random mobile UUID and stores it.
 */
class GenerateMobileUuidUseCase(
    private val spRepository: ActivationStorage,
) : TaskRunner<DefaultInstance, UUID>() {

    override suspend fun runTask(input: DefaultInstance): UUID {
        val mobileUUID = UUID.randomUUID()
        spRepository.saveInstanceId(mobileUUID)
        return mobileUUID
    }
}
