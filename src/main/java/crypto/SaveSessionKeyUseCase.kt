/*
 * Stores a session key under its device address on the Default dispatcher.
 */
package crypto

import app.pipeline.TaskRunner
import javax.crypto.SecretKey
import kotlinx.coroutines.Dispatchers

class SaveSessionKeyUseCase(
    private val repository: KeyStorageService
): TaskRunner<SaveSessionKeyUseCase.Params, Unit>(Dispatchers.Default) {
    override suspend fun runTask(input: Params) {
        // saveSecretKey takes the address first, the reverse of the field order in Params.
        repository.saveSecretKey(input.deviceAddress, input.sessionKey)
    }

    data class Params(val sessionKey: SecretKey, val deviceAddress: String)
}
