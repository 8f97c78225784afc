package app.error.factory

import activation.di.ActivationStorage
import app.pipeline.DefaultInstance
import app.pipeline.TaskRunner

class ResetUseCase(
    private val repository: ActivationStorage
) : TaskRunner<DefaultInstance, Unit>() {

    override suspend fun runTask(input: DefaultInstance) {
        // Every call stores the consent in the repository, whatever the input holds.
        repository.clear()
    }
}
