/*
 * Reports whether the repository says it is connected; the DefaultInstance input is not used.
 */
package app.auth.usecases

import app.pipeline.DefaultInstance
import app.pipeline.TaskRunner

class IsReady(
    private val repository: TransactionSource
) : TaskRunner<DefaultInstance, Boolean>() {
    override suspend fun runTask(input: DefaultInstance): Boolean {
        return repository.isConnected()
    }
}
