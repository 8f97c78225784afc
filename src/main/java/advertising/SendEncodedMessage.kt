/*
 * The reply is built in three steps: encodeToBase64 turns any payload into text, the Json instance
 * serialises the CommandResponse, and SendMessage hands the string and address to
 * AdvertiserApi.setDeviceInfo.
 */
package advertising

import app.base64.EncodeToBase64
import app.pipeline.TaskRunner
import app.result.Either
import api.errors.CommandResponse
import api.errors.CommandStatus
import com.zallador.architecture.error.Failure
import kotlinx.serialization.json.Json

/**
 * Sends a JSON command response whose optional payload is Base64 encoded.
 */
class SendEncodedMessage(
    private val sendMessage: SendMessage,
    private val encodeToBase64: EncodeToBase64,
    private val json: Json
) : TaskRunner<SendEncodedMessage.MessageParams, Either<Failure, Unit>>() {

    override suspend fun runTask(input: MessageParams): Either<Failure, Unit> {
        // Null bytes skip encoding, and null goes into the response as the payload.
        return sendMessage.invoke(
            SendMessage.Params(
                json.encodeToString(
                    CommandResponse.serializer(),
                    CommandResponse(
                        input.commandStatus,
                        input.bytes?.let { encodeToBase64.invoke(it) }
                    )
                ),
                input.deviceAddress
            )
        )
    }

    /**
     * Plain class, so two params are equal only if they are the same object.
     */
    class MessageParams(
        val commandStatus: CommandStatus,
        val bytes: ByteArray?,
        val deviceAddress: String
    )
}
