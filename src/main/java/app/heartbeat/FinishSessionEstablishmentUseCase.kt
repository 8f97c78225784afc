/*
 * Completes session establishment for a device command. It base64-decodes the payload into a
 * FinishSessionEstablishment, fetches the session key for the device address and decrypts the
 * randoms with it. The first 12 decrypted bytes are checked against the command's expected random.
 * The remaining bytes are encrypted again under the same key, serialized to JSON and sent back
 * with SUCCESS status. When key lookup, decryption, the random check or encryption fails, an ERROR
 * response with a category is sent first and then the Left is returned; success yields NavigateUp.
 */
package app.heartbeat

import app.base64.DecodeBase64
import app.base64.EncodeToBase64
import app.pipeline.TaskRunner
import app.result.Either
import app.serialization.JsonStatusDecoder
import advertising.NavigationEvent
import advertising.SendEncodedMessage
import api.errors.CommandRequest
import api.errors.CommandStatus
import api.errors.ErrorCategory
import com.zallador.architecture.error.Failure
import com.zallador.domain.WrongData
import crypto.CryptoService
import crypto.EncryptUseCase
import crypto.GetSessionKeyUseCase
import kotlinx.serialization.json.Json
import pairing2.FinishSessionEstablishment
import pairing2.FinishSessionEstablishmentResponse
import value.api.ValueSource

class FinishSessionEstablishmentUseCase(
    private val finishSessionEstablishmentMapper: JsonStatusDecoder,
    private val decodeFromBase64: DecodeBase64,
    private val getSessionKey: GetSessionKeyUseCase,
    private val cryptoRepository: CryptoService,
    private val encrypt: EncryptUseCase,
    private val nonStrictJson: Json,
    private val encodeToBase64: EncodeToBase64,
    private val sendCommandResponse: SendEncodedMessage,
) : TaskRunner<FinishSessionEstablishmentUseCase.DeviceCommand, Either<Failure, NavigationEvent.NavigateUp>>() {

    override suspend fun runTask(
        command: DeviceCommand,
    ): Either<Failure, NavigationEvent.NavigateUp> {
        val finishSessionBytes = decodeFromBase64.execute(command.command.commandData)
        val finishSessionEstablishment: FinishSessionEstablishment =
            finishSessionEstablishmentMapper.decode(finishSessionBytes)
        // A missing session key is reported to the device as a cryptography error before its Left
        // is returned.
        val key = when (val keyResult = getSessionKey.execute(command.deviceAddress)) {
            is Either.Left -> {
                sendErrorResponse(ErrorCategory.CRYPTOGRAPHY, command.deviceAddress)
                return keyResult
            }
            is Either.Right -> keyResult.right
        }
        // The randoms field is base64 text of ciphertext, so it is decoded and then decrypted with
        // the session key.
        val randomBytes = decodeFromBase64.execute(finishSessionEstablishment.randoms)
        val keyResult = cryptoRepository.decrypt(randomBytes, key)
        val decryptedBytes = when (keyResult) {
            is Either.Left -> {
                sendErrorResponse(ErrorCategory.CRYPTOGRAPHY, command.deviceAddress)
                return keyResult
            }
            is Either.Right -> keyResult.right
        }

        // Bytes 0 until 12 hold the random, so decryption must yield at least 12 bytes or
        // copyOfRange throws. For example, 28 decrypted bytes split into a 12-byte random and 16
        // bytes of device id.
        val rand1Decrypted = decryptedBytes.copyOfRange(0, 12)

        // The first 12 bytes must match the expected random, when one is given.
        if(command.data != null && !command.data.contentEquals(rand1Decrypted)) {
            sendErrorResponse(ErrorCategory.WRONG_DATA, command.deviceAddress)
            return Either.Left(WrongData)
        }

        // Everything after the random is the device id, which is empty when exactly 12 bytes were
        // decrypted.
        val deviceId = decryptedBytes.copyOfRange(12, decryptedBytes.size)

        // Only the device id, not the random, is encrypted for the response.
        val responseEncryptionResult = encrypt.execute(EncryptUseCase.Input(key, deviceId))

        val randomsEncrypted = when (responseEncryptionResult) {
            is Either.Left -> {
                sendErrorResponse(ErrorCategory.GENERAL, command.deviceAddress)
                return responseEncryptionResult
            }

            is Either.Right -> responseEncryptionResult.right
        }

        val randomsEncoded = encodeToBase64.execute(randomsEncrypted)
        val finishSessionEstablishmentResponse = FinishSessionEstablishmentResponse(randomsEncoded)
        val finishSessionEstablishmentResponseString = nonStrictJson.encodeToString(
            FinishSessionEstablishmentResponse.serializer(),
            finishSessionEstablishmentResponse,
        )
        // The JSON string's bytes go out with SUCCESS status. A failed send is returned as-is,
        // without sending an error response.
        val sendCommandResponseResult =
            sendCommandResponse.execute(
                SendEncodedMessage.MessageParams(
                    commandStatus = CommandStatus.SUCCESS,
                    bytes = finishSessionEstablishmentResponseString.toByteArray(),
                    deviceAddress = command.deviceAddress,
                ),
            )
        val navigateUpEvent = when (sendCommandResponseResult) {
            is Either.Left -> return sendCommandResponseResult
            is Either.Right -> sendCommandResponseResult.right
        }

        return Either.Right(NavigationEvent.NavigateUp)
    }

    /**
     * Sends the category's value string as bytes with ERROR status. The send result is discarded,
     * so callers return their own failure.
     */
    private suspend fun sendErrorResponse(error: ValueSource, deviceAddress: String) {
        val errorStringBytes = error.value.toByteArray()
        sendCommandResponse.execute(
            SendEncodedMessage.MessageParams(
                commandStatus = CommandStatus.ERROR,
                bytes = errorStringBytes,
                deviceAddress = deviceAddress,
            ),
        )
    }

    /**
     * Carries the raw command, the address used for key lookup and replies, and an optional
     * expected random; a null data skips the random check.
     */
    class DeviceCommand(
        val command: CommandRequest,
        val deviceAddress: String,
        val data: ByteArray?,
    )
}
