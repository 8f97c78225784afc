/*
 * Passes the given Transaction2 to KeyStorageService.saveCredential and returns no result.
 */
package crypto

import app.pipeline.TaskRunner
import pairing2.Transaction2

class RemoveDeviceUseCase(private val repository: KeyStorageService): TaskRunner<Transaction2, Unit>() {
    override suspend fun runTask(input: Transaction2) {
        repository.saveCredential(input)
    }
}
