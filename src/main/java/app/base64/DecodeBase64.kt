package app.base64

import app.pipeline.TaskRunner

/**
 * Turns a String into bytes by delegating to Codec.decode.
 */
class DecodeBase64(
    private val repository: Codec,
) : TaskRunner<String, ByteArray>() {

  override suspend fun runTask(input: String): ByteArray = repository.decode(input)
}
