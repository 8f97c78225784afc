/*
 * Wipes stored activation data by calling reset on the storage; the pipeline input is unused.
 */
package activation.di

import app.pipeline.DefaultInstance
import app.pipeline.TaskRunner

class ClearRepositoryUseCase(
    private val repository: ActivationStorage
): TaskRunner<DefaultInstance, Unit>() {
    override suspend fun runTask(input: DefaultInstance) {
        repository.reset()
    }
}
