/*
 * Removes stored keys when the connection changes, on the Default dispatcher; which action arrives
 * decides how much is removed.
 */
package crypto

import app.pipeline.TaskRunner
import kotlinx.coroutines.Dispatchers

class ConnectionUseCase(
    private val repository: KeyStorageService
): TaskRunner<ConnectionUseCase.ConnectionAction, Unit>(Dispatchers.Default) {
    override suspend fun runTask(input: ConnectionAction) {
        // Disconnect is a singleton object, so == matches it and wipes everything; a Connect
        // clears only the session key under its address.
        if (input == ConnectionAction.Disconnect) {
            repository.clearAll()
        } else if (input is ConnectionAction.Connect) {
            repository.deleteSessionKey(input.deviceAddress)
        }
    }

    sealed class ConnectionAction {
        object Disconnect: ConnectionAction()
        class Connect(val deviceAddress: String): ConnectionAction()
    }
}
