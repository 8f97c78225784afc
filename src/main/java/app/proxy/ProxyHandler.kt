/*
 * Sends a proxy result back to a device as an encrypted SUCCESS message. runTask serializes the
 * ProxyResult to JSON, base64-encodes that JSON and wraps the text in a ServiceResponse tagged
 * PROXY. It then serializes the wrapper and encrypts it with the session key supplied in Params.
 * The caller provides the key, so encryption is the only step whose result is checked before
 * sending.
 */
package app.proxy

import advertising.SendEncodedMessage
import api.errors.CommandStatus
import api.errors.ErrorCategory
import api.errors.ProxyResult
import api.errors.ServiceResponse
import api.errors.ServiceType
import app.base64.EncodeToBase64
import app.pipeline.TaskRunner
import app.result.Either
import com.zallador.architecture.error.Failure
import crypto.EncryptUseCase
import kotlinx.serialization.json.Json
import value.api.ValueSource
import javax.crypto.SecretKey

class ProxyHandler(
    private val sendCommandResponse: SendEncodedMessage,
    private val encrypt: EncryptUseCase,
    private val encodeToBase64: EncodeToBase64,
    private val nonStrictJson: Json,
) : TaskRunner<ProxyHandler.Params, Either<Failure, Unit>>() {

    /**
     * Params for send pipeline task
     */
    data class Params(
        val deviceAddress: String,
        val proxyResult: ProxyResult,
        val sessionKey: SecretKey,
    )

    override suspend fun runTask(input: Params): Either<Failure, Unit> {
        val serializedPayload =
            nonStrictJson.encodeToString(ProxyResult.serializer(), input.proxyResult)

        /**
         * Base64-encoding the inner JSON lets it sit as a single string value inside the outer
         * ServiceResponse JSON.
         */
        val base64 = encodeToBase64(
            serializedPayload.toByteArray()
        )

        val serializedProxyResponse = Json.encodeToString(
            ServiceResponse.serializer(),
            ServiceResponse(ServiceType.PROXY, base64)
        )

        // encrypt message before it is sent
        val encryptedMessageResult = encrypt(
            EncryptUseCase.Input(
                key = input.sessionKey,
                plainText = serializedProxyResponse.toByteArray()
            )
        )
        /**
         * On encryption failure, a plain ERROR message with the GENERAL category value is sent.
         * The encryption failure is returned, not the result of that send.
         */
        if (encryptedMessageResult is Either.Left) {
            sendError(ErrorCategory.GENERAL, input.deviceAddress)
            return encryptedMessageResult
        }
        val encryptedMessage = (encryptedMessageResult as Either.Right).right

        /**
         * The send result is returned directly, so a send failure reaches the caller as its Left.
         */
        return sendCommandResponse(
            input = SendEncodedMessage.MessageParams(
                commandStatus = CommandStatus.SUCCESS,
                bytes = encryptedMessage,
                deviceAddress = input.deviceAddress
            )
        )
    }

    /**
     * Error replies are not encrypted; the category value goes out as raw bytes, and the send
     * outcome is discarded.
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
