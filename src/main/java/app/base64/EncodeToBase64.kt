package app.base64

import app.pipeline.TaskRunner

/**
 * Turns bytes into a String by delegating to Codec.encode.
 */
class EncodeToBase64(
    private val repository: Codec,
) : TaskRunner<ByteArray, String>() {

  override suspend fun runTask(input: ByteArray): String = repository.encode(input)
}
