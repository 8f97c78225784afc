/*
 * Answers a heartbeat command from a host device by echoing its payload back encrypted. runTask
 * looks up the device's session key, base64-decodes and decrypts the command data, and parses it
 * as a KeepAliveEntity. It then builds a heartbeatResponse with the same payload, encrypts it with
 * the same key and sends it with SUCCESS status. Each Left result stops the pipeline: sendError
 * first sends an unencrypted ERROR message carrying the category value, then the original failure
 * is returned to the caller.
 */
package app.heartbeat

import api.errors.CommandRequest
import api.errors.CommandStatus
import api.errors.ErrorCategory
import api.errors.KeepAliveEntity
import advertising.SendEncodedMessage
import app.base64.DecodeBase64
import app.pipeline.TaskRunner
import app.result.Either
import com.zallador.architecture.error.Failure
import crypto.CryptoService
import crypto.EncryptUseCase
import crypto.GetSessionKeyUseCase
import kotlinx.serialization.json.Json
import value.api.ValueSource

/**
 * Handler for heartbeat message sent by host. The payload of the message is echoed back
 * to the host in a heartbeatResponse message.
 */
class HeartbeatHandler(
    private val getSessionKey: GetSessionKeyUseCase,
    private val cryptoRepository: CryptoService,
    private val decodeFromBase64: DecodeBase64,
    private val nonStrictJson: Json,
    private val encrypt: EncryptUseCase,
    private val sendCommandResponse: SendEncodedMessage
) : TaskRunner<HeartbeatHandler.HeartbeatRequest, Either<Failure, Unit>>() {

    class HeartbeatRequest(
        val command: CommandRequest,
        val deviceAddress: String
    )

    override suspend fun runTask(
        input: HeartbeatRequest
    ): Either<Failure, Unit> {
        // get session key
        val sessionKeyResult = getSessionKey(input.deviceAddress)
        /**
         * A failed key lookup is reported as CRYPTOGRAPHY; the same key is needed for both
         * decryption and encryption, so no later step can run without it.
         */
        if (sessionKeyResult is Either.Left) {
            sendError(ErrorCategory.CRYPTOGRAPHY, input.deviceAddress)
            return sessionKeyResult
        }
        val sessionKey = (sessionKeyResult as Either.Right).right

        // decrypt and decode message
        val decodedCommandResult = decodeFromBase64(input.command.commandData)
        val decryptedCommandResult = cryptoRepository.decrypt(
            decodedCommandResult,
            sessionKey
        )
        /**
         * Decryption failures are reported as CRYPTOGRAPHY, whereas an encryption failure further
         * down is reported as GENERAL.
         */
        if (decryptedCommandResult is Either.Left) {
            sendError(ErrorCategory.CRYPTOGRAPHY, input.deviceAddress)
            return decryptedCommandResult
        }
        val decryptedCommand = (decryptedCommandResult as Either.Right).right

        // build response to be echoed back to host
        val heartbeatRequest = nonStrictJson.decodeFromString(
            KeepAliveEntity.serializer(),
            decryptedCommand.toString(Charsets.UTF_8)
        )
        /**
         * Only the payload is carried over from the request, and the name is set to
         * heartbeatResponse. Kotlin's toByteArray encodes the JSON text as UTF-8, matching the
         * charset used to read the request.
         */
        val encodedResponse = nonStrictJson.encodeToString(
            KeepAliveEntity.serializer(),
            KeepAliveEntity(
                "heartbeatResponse",
                heartbeatRequest.getPayload()
            )
        ).toByteArray()

        // encrypt response
        val encryptedEncodedResponseResult = encrypt(
            EncryptUseCase.Input(
                key = sessionKey,
                plainText = encodedResponse
            )
        )
        if (encryptedEncodedResponseResult is Either.Left) {
            sendError(ErrorCategory.GENERAL, input.deviceAddress)
            return encryptedEncodedResponseResult
        }
        val encryptedEncodedResponse = (encryptedEncodedResponseResult as Either.Right).right

        // send response
        val sendResult = sendCommandResponse(
            input = SendEncodedMessage.MessageParams(
                commandStatus = CommandStatus.SUCCESS,
                bytes = encryptedEncodedResponse,
                deviceAddress = input.deviceAddress
            )
        )

        /**
         * A failed send is returned as is, and no error message is attempted for it.
         */
        if (sendResult is Either.Left) return sendResult

        return Either.Right(Unit)
    }

    /**
     * Sends the category value as raw, unencrypted bytes with ERROR status. The send result is
     * discarded, so callers return their own failure whatever happens here.
     */
    private suspend fun sendError(errorCategory: ValueSource, deviceAddress: String) {
        sendCommandResponse(
            input = SendEncodedMessage.MessageParams(
                commandStatus = CommandStatus.ERROR,
                bytes = errorCategory.value.toByteArray(),
                deviceAddress = deviceAddress
            )
        )
    }
}
