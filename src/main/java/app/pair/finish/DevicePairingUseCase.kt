/*
 * Runs the mobile side of a pairing exchange with a device read from a QR code, from key setup to
 * the reply. Each step returns an Either, and the first Left stops the flow. Before returning that
 * Left, it sends an ERROR reply to the device address. A key pair is generated and the QR public
 * key is combined with it to get a secret key. That key is stored and reloaded under the QR's
 * uuidp alias. The reloaded key, the QR's rand1 and a fresh nonce produce the payload for a
 * SUCCESS reply.
 */
package app.pair.finish

import advertising.SendEncodedMessage
import advertising.SendEncodedMessage.MessageParams
import api.errors.CommandStatus
import api.errors.ErrorCategory
import app.base64.DecodeBase64
import app.base64.EncodeToBase64
import app.pipeline.DefaultInstance
import app.pipeline.TaskRunner
import app.qrdata.QrData
import app.result.Either
import com.zallador.architecture.error.Failure
import crypto.CryptoService
import crypto.EncryptWithRandomUseCase
import crypto.ExportPublicKeyUseCase
import crypto.GenerateKeyPairUseCase
import crypto.LoadSecretKeyUseCase
import crypto.StoreKeyUseCase
import java.security.KeyPair
import java.security.SecureRandom
import javax.crypto.SecretKey
import kotlinx.serialization.json.Json
import pairing2.InitPairResponse

class DevicePairingUseCase(
    private val getKeyPair: GenerateKeyPairUseCase,
    private val getUncompressedEncodedPublicKey: ExportPublicKeyUseCase,
    private val storeSecretKey: StoreKeyUseCase,
    private val cryptoRepository: CryptoService,
    private val decodeFromBase64: DecodeBase64,
    private val getSecretKey: LoadSecretKeyUseCase,
    private val createInitPairData: EncryptWithRandomUseCase,
    private val nonStrictJson: Json,
    private val encodeToBase64: EncodeToBase64,
    private val sendCommandResponse: SendEncodedMessage,
) : TaskRunner<DevicePairingUseCase.PairingRequest, Either<Failure, DevicePairingUseCase.PairingResult>>() {

    /**
     * Passes the request straight to pair, so running the task performs the whole exchange once.
     */
    override suspend fun runTask(input: PairingRequest): Either<Failure, PairingResult> {
        return pair(input)
    }

    /**
     * Steps run strictly in order because each one needs the value bound by the step before it.
     * Steps up to the key store leave nothing stored if they fail.
     */
    private suspend fun pair(request: PairingRequest): Either<Failure, PairingResult> {
        val secretKey: SecretKey

        val pair: KeyPair

        when (val result = getKeyPair(DefaultInstance)) {
            is Either.Left -> {
                sendErrorResponse(ErrorCategory.GENERAL, request.deviceAddress)
                return Either.Left(result.left)
            }

            is Either.Right -> pair = result.right
        }

        val ourStaticKey: ByteArray
        when (val result2 = getUncompressedEncodedPublicKey(pair)) {
            is Either.Left -> {
                sendErrorResponse(ErrorCategory.GENERAL, request.deviceAddress)
                return Either.Left(result2.left)
            }

            is Either.Right -> ourStaticKey = result2.right
        }

        // Goes straight to unwrapSecretKey with no Left check of its own.
        val ephemeralStaticKey = decodeFromBase64(request.qrData.ecPublicKey)

        when (val result4 = cryptoRepository.unwrapSecretKey(ephemeralStaticKey, pair)) {
            is Either.Left -> {
                sendErrorResponse(ErrorCategory.GENERAL, request.deviceAddress)
                return Either.Left(result4.left)
            }

            is Either.Right -> secretKey = result4.right
        }

        // Keying the store by uuidp means pairing again with the same QR data writes to the same
        // alias.
        when (val result5 = storeSecretKey(StoreKeyUseCase.Input(alias = request.qrData.uuidp, key = secretKey))) {
            is Either.Left -> {
                sendErrorResponse(ErrorCategory.GENERAL, request.deviceAddress)
                return Either.Left(result5.left)
            }

            is Either.Right -> {
            }
        }

        val loadedKey: SecretKey
        // The key is read back from the store rather than reusing secretKey. Both the encryption
        // and the returned result use this loaded copy.
        when (val result2 = getSecretKey(request.qrData.uuidp)) {
            is Either.Left -> {
                sendErrorResponse(ErrorCategory.GENERAL, request.deviceAddress)
                return Either.Left(result2.left)
            }

            is Either.Right -> loadedKey = result2.right
        }

        // 12-byte random nonce generated on the mobile side
        val mobNonce = ByteArray(12)
        // The nonce is fed into the payload and also returned in PairingResult, so the caller
        // holds the same bytes that went out.
        SecureRandom().nextBytes(mobNonce)

        val bRand = decodeFromBase64(request.qrData.rand1)
        val r2: ByteArray
        // Takes the loaded key, the decoded rand1 and the nonce, and produces r2, the second field
        // of the reply.
        when (val result7 = createInitPairData(EncryptWithRandomUseCase.Input(loadedKey, bRand, mobNonce))) {
            is Either.Left -> {
                sendErrorResponse(ErrorCategory.GENERAL, request.deviceAddress)
                return Either.Left(result7.left)
            }

            is Either.Right -> {
                r2 = result7.right
            }
        }

        // Our uncompressed public key and r2 go out as two Base64 strings, which are then
        // JSON-encoded and sent as UTF-8 bytes.
        val a = encodeToBase64(ourStaticKey)
        val b = encodeToBase64(r2)

        val data = InitPairResponse(a, b)
        val responseContent =
            nonStrictJson.encodeToString(InitPairResponse.serializer(), data).toByteArray(Charsets.UTF_8)

        // If this send fails, the Left is returned but the stored key stays in place. No ERROR
        // reply follows.
        return when (val sendResult = sendCommandResponse(
            MessageParams(
                CommandStatus.SUCCESS,
                responseContent,
                request.deviceAddress
            )
        )) {
            is Either.Left -> {
                Either.Left(sendResult.left)
            }

            is Either.Right -> {
                Either.Right(PairingResult(loadedKey, mobNonce))
            }
        }
    }

    /**
     * The category's value, as UTF-8 bytes, is the payload. The send's own result is not
     * inspected, so pair returns the original failure whatever happens here.
     */
    private suspend fun sendErrorResponse(errorCategory: ErrorCategory, deviceAddress: String) {
        sendCommandResponse(
            MessageParams(
                CommandStatus.ERROR,
                errorCategory.value.toByteArray(
                    Charsets.UTF_8
                ),
                deviceAddress,
            )
        )
    }

    class PairingRequest(
        val deviceAddress: String,
        val qrData: QrData,
    )

    /**
     * Holds the key loaded from storage and the 12-byte nonce sent to the device.
     */
    class PairingResult(
        val secretKey: SecretKey,
        val mobNonce: ByteArray,
    )
}
