/*
 * Finishes pairing by checking that the device holds the session key, then returning instance
 * metadata encrypted under that key. The command's random field is decrypted and compared with the
 * stored challenge. On a match, the instance id is serialised, encrypted, base64-wrapped and sent
 * with SUCCESS status, and the device is saved only after that send succeeds. Every Left before
 * the success send first sends an ERROR message naming a category.
 */
package app.pair.finish

import app.auth.usecases.GetInstanceId
import app.base64.DecodeBase64
import app.base64.EncodeToBase64
import app.pipeline.DefaultInstance
import app.pipeline.TaskRunner
import app.result.Either
import app.serialization.JsonResponseDecoder
import app.source.SaveDevice
import advertising.SendEncodedMessage
import api.errors.CommandRequest
import api.errors.CommandStatus
import api.errors.ErrorCategory
import com.zallador.architecture.error.Failure
import com.zallador.domain.SecurityFailure
import com.zallador.domain.WrongData
import crypto.CryptoService
import crypto.EncryptUseCase
import kotlinx.serialization.json.Json
import model.Device
import pairing2.FinishPairResponse
import pairing2.ProtectedMetaData
import value.api.ValueSource
import javax.crypto.SecretKey

class FinishPairUseCase(
    private val finishPairRequestMapper: JsonResponseDecoder,
    private val decodeFromBase64: DecodeBase64,
    private val cryptoRepository: CryptoService,
    private val sendCommandResponse: SendEncodedMessage,
    private val getInstanceId: GetInstanceId,
    private val encrypt: EncryptUseCase,
    private val nonStrictJson: Json,
    private val encodeToBase64: EncodeToBase64,
    private val savePairedDevice: SaveDevice
) : TaskRunner<FinishPairUseCase.PairCommandParams, Either<Failure, Unit>>() {

    /**
     * Sends the category's value as raw bytes with ERROR status. The send result is discarded, so
     * callers still return their own failure.
     */
    private suspend fun sendError(error: ValueSource, deviceAddress: String) {
        val errorResp = error.value.toByteArray()
        sendCommandResponse.execute(
            SendEncodedMessage.MessageParams(
                CommandStatus.ERROR,
                errorResp,
                deviceAddress
            )
        )
    }

    override suspend fun runTask(param: PairCommandParams): Either<Failure, Unit> {
        // Decoding and parsing run before the key check and return no Either, so a failure here is
        // not reported to the device by this method.
        val requestCommand = decodeFromBase64.execute(param.command.commandData)
        val payload = finishPairRequestMapper.decode(requestCommand)
        val secretKey = param.secretKey
        // Without a key nothing can be checked or encrypted. The device gets a cryptography error,
        // and the task fails with a missing-key failure.
        if (secretKey == null) {
            sendError(ErrorCategory.CRYPTOGRAPHY, param.deviceAddress)
            return Either.Left(SecurityFailure.InitKeyNotAvailable)
        }
        val challengeDecoded = decodeFromBase64.execute(payload.random)
        // Decrypting the received random under the same key must reproduce the stored challenge
        // byte for byte.
        val decryptResult = cryptoRepository.decrypt(challengeDecoded, secretKey)
        when (decryptResult) {
            is Either.Left -> {
                sendError(ErrorCategory.CRYPTOGRAPHY, param.deviceAddress)
                return decryptResult
            }
            is Either.Right -> {
                val check = decryptResult.right
                // A successful decrypt that yields null is treated as a missing key.
                if (check == null) {
                    sendError(ErrorCategory.CRYPTOGRAPHY, param.deviceAddress)
                    return Either.Left(SecurityFailure.InitKeyNotAvailable)
                }
                // the encrypted random must match the challenge issued for this pairing
                return if(param.challenge != null && param.challenge.contentEquals(check)){
                    // An instance-id failure is reported as a general error, not a cryptography
                    // one.
                    val instanceIdRes = getInstanceId.execute(DefaultInstance)
                    when (instanceIdRes) {
                        is Either.Left -> {
                            sendError(ErrorCategory.GENERAL, param.deviceAddress)
                            instanceIdRes
                        }
                        is Either.Right -> {
                            val instanceId = instanceIdRes.right
                            val metaData = ProtectedMetaData(instanceId)
                            // The instance id is wrapped in ProtectedMetaData, serialised with the
                            // injected Json and encrypted with the same session key used for the
                            // challenge.
                            val metaDataJson = nonStrictJson.encodeToString(ProtectedMetaData.serializer(), metaData)
                            val metaRaw = metaDataJson.toByteArray()
                            val encryptedMeta =
                                encrypt.execute(EncryptUseCase.Input(secretKey, metaRaw))
                            when (encryptedMeta) {
                                is Either.Left -> {
                                    sendError(ErrorCategory.CRYPTOGRAPHY, param.deviceAddress)
                                    encryptedMeta
                                }
                                is Either.Right -> {
                                    // This payload shadows the request payload and holds the
                                    // encrypted metadata bytes.
                                    val payload = encryptedMeta.right
                                    val pEncoded = encodeToBase64.execute(payload)
                                    val finishPairResp = FinishPairResponse(
                                        pEncoded
                                    )
                                    val response = nonStrictJson.encodeToString(FinishPairResponse.serializer(), finishPairResp)
                                    val responseBytes = response.toByteArray()
                                    val result = sendCommandResponse.execute(
                                        SendEncodedMessage.MessageParams(
                                            commandStatus = CommandStatus.SUCCESS,
                                            bytes = responseBytes,
                                            deviceAddress = param.deviceAddress
                                        )
                                    )
                                    // A failed success send is returned without an error message
                                    // and without saving the device, so a device is recorded only
                                    // after the send reports success.
                                    when (result) {
                                        is Either.Left -> {
                                            result
                                        }
                                        is Either.Right -> {
                                            // The saved device copies three identifiers from the
                                            // request and is stamped with the current time in
                                            // milliseconds. The save result is not checked, so the
                                            // task succeeds regardless.
                                            val device = param.device
                                            savePairedDevice.execute(
                                                Device(
                                                    device.uuidP,
                                                    device.uuidW,
                                                    device.pcName,
                                                    System.currentTimeMillis()
                                                )
                                            )
                                            Either.Right(Unit)
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Wrong-data rather than cryptography is reported here, because decryption
                    // produced bytes that differ from the challenge, or no challenge was held.
                    sendError(ErrorCategory.WRONG_DATA, param.deviceAddress)
                    return Either.Left(WrongData)
                }
            }
        }
    }

    /**
     * The key and challenge are nullable, and runTask turns each null into a failure. The device
     * supplies the identifiers that are saved after pairing succeeds.
     */
    class PairCommandParams(
        val command: CommandRequest,
        val deviceAddress: String,
        val secretKey: SecretKey?,
        val challenge: ByteArray?,
        val device: Device
    )
}
