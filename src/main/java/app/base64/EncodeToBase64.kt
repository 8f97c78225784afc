package app.base64

import app.pipeline.TaskRunner

/**
 * Turns bytes into a String by delegating to Codec.decrypt.
 */
class EncodeToBase64(
    private val repository: Codec,
) : TaskRunner<ByteArray, String>() {

  override suspend fun runTask(input: ByteArray): String = repository.decrypt(input)
}
