/*
 * Runs one session handshake for a device command and returns the nonce it used. It decodes the
 * base64 command payload into a session-init structure and takes a secret key from the request or
 * loads one. It combines that key with the received ephemeral public key, generates a fresh key
 * pair and derives a session key, which it stores under the device address. It then encrypts a
 * reply with a random nonce, wraps it as base64 inside JSON and sends it. Each step feeds the
 * next, so the order is fixed.
 */
package app.heartbeat

import advertising.SendEncodedMessage
import api.errors.CommandRequest
import api.errors.CommandStatus
import api.errors.ErrorCategory
import app.base64.DecodeBase64
import app.base64.EncodeToBase64
import app.pipeline.DefaultInstance
import app.pipeline.TaskRunner
import app.result.Either
import app.result.fold
import app.serialization.JsonConfigDecoder
import com.zallador.architecture.error.Failure
import crypto.CryptoService
import crypto.EncryptWithEcKeyUseCase
import crypto.ExportPublicKeyUseCase
import crypto.GenerateKeyPairUseCase
import crypto.LoadSecretKeyUseCase
import crypto.SaveSessionKeyUseCase
import kotlinx.serialization.json.Json
import pairing2.InitSessionEstablishmentResponse
import value.api.ValueSource
import java.security.SecureRandom
import javax.crypto.SecretKey

/**
 * Establishes a session with a device: derives and stores the session key
 * and sends back an InitSessionEstablishmentResponse.
 */
class SessionEstablisher(
    private val initSessionEstablishmentMapper: JsonConfigDecoder,
    private val decodeFromBase64: DecodeBase64,
    private val getSecretKey: LoadSecretKeyUseCase,
    private val cryptoRepository: CryptoService,
    private val getKeyPair: GenerateKeyPairUseCase,
    private val getUncompressedEncodedPublicKey: ExportPublicKeyUseCase,
    private val storeSessionKey: SaveSessionKeyUseCase,
    private val createInitSessionEstablishment: EncryptWithEcKeyUseCase,
    private val nonStrictJson: Json,
    private val encodeToBase64: EncodeToBase64,
    private val sendCommandResponse: SendEncodedMessage
) : TaskRunner<SessionEstablisher.SessionRequest, Either<Failure, SessionEstablisher.SessionNonce>>() {

    /**
     * Each folded step ends with a non-local return of Left on failure or yields its Right value,
     * so the method returns at the first failing step.
     */
    override suspend fun runTask(request: SessionRequest): Either<Failure, SessionNonce> {

        // Decode base64-encoded command data and map it to the init session establishment
        val initSession = decodeFromBase64.execute(request.command.commandData)
            .let(initSessionEstablishmentMapper::decode)

        // Use the secret key from the request, otherwise load the one related to this uuidp
        val secretKey =  request.secretKey ?: getSecretKey.execute(initSession.uuidp).fold(
            { error ->
                sendError(ErrorCategory.CRYPTOGRAPHY, request.deviceAddress)
                // The error response is sent and awaited before the Left is returned, so the
                // device is told of the failure before the caller sees it. Key loading reports the
                // CRYPTOGRAPHY category.
                return Either.Left(error)
            },
            { secretKey -> return@fold secretKey }
        )

        // Combine the received ephemeral public key with the secret key
        // The result is the shared secret
        val sharedSecret = decodeFromBase64.execute(initSession.ephemeralPCPublic)
            .let { decoded ->
                cryptoRepository.decrypt(decoded, secretKey)
            }.fold(
                { error ->
                    sendError(ErrorCategory.CRYPTOGRAPHY, request.deviceAddress)
                    // A failure to combine the ephemeral key with the secret key is also reported
                    // as CRYPTOGRAPHY. The later steps report GENERAL.
                    return Either.Left(error)
                },
                { sharedSecret -> return@fold sharedSecret }
            )

        // Generate own random key pair
        val phonePair = getKeyPair.execute(DefaultInstance).fold(
            { error ->
                sendError(ErrorCategory.GENERAL, request.deviceAddress)
                // Failure here means no local key pair exists, so the export and derivation steps
                // below cannot run.
                return Either.Left(error)
            },
            { keyPair -> return@fold keyPair }
        )

        // Export the generated key pair's public part in uncompressed form
        val publicPhoneKey = getUncompressedEncodedPublicKey.execute(phonePair).fold(
            { error ->
                sendError(ErrorCategory.GENERAL, request.deviceAddress)
                return Either.Left(error)
            },
            { publicKey -> return@fold publicKey }
        )

        // Derive the session key from the shared secret and the key pair,
        // then store it for this device
        val sessionKey = cryptoRepository.unwrapSecretKey(sharedSecret, phonePair).fold(
            { error ->
                sendError(ErrorCategory.GENERAL, request.deviceAddress)
                return Either.Left(error)
            },
            { sharedSecretKey -> return@fold sharedSecretKey }
        )

        // The session key is stored before the reply is built and sent, so it is already saved
        // when the success response goes out.
        storeSessionKey.execute(
            SaveSessionKeyUseCase.Params(
                sessionKey = sessionKey,
                deviceAddress = request.deviceAddress
            )
        )

        // At this point, we generate random nonce (iv)
        val nonce = ByteArray(12).also {
            // A new SecureRandom fills 12 bytes. The same array is passed to the encryption below
            // and returned in SessionNonce, so the caller holds the exact nonce the reply used.
            SecureRandom().nextBytes(it)
        }

        // Finally generate, encrypt and send InitSessionEstablishmentResponse
        val response = createInitSessionEstablishment.execute(
            EncryptWithEcKeyUseCase.Input(
                derivedKey = secretKey,
                ecPublicKey = publicPhoneKey,
                nonce = nonce
            )
        ).fold(
            { error ->
                sendError(ErrorCategory.GENERAL, request.deviceAddress)
                // On success, the encrypted bytes are base64-encoded and serialized with
                // nonStrictJson into an InitSessionEstablishmentResponse JSON string.
                return Either.Left(error)
            },
            { response -> return@fold response }
        ).let { encrypted -> encodeToBase64.execute(encrypted) }.let { payload ->
            nonStrictJson.encodeToString(
                InitSessionEstablishmentResponse.serializer(),
                InitSessionEstablishmentResponse(payload)
            )
        }
        // String.toByteArray encodes the JSON as UTF-8, and the bytes are sent with SUCCESS
        // status.
        val sendResponse = sendCommandResponse.execute(
            SendEncodedMessage.MessageParams(
                commandStatus = CommandStatus.SUCCESS,
                bytes = response.toByteArray(),
                deviceAddress = request.deviceAddress
            )
        )
        // If sending the reply fails, its Left is returned as it is. No error response is
        // attempted, and the session key stored above stays in place.
        if (sendResponse is Either.Left) {
            return sendResponse
        }
        return Either.Right(SessionNonce(nonce))
    }

    /**
     * Sends an ERROR status whose payload is the category's value string as UTF-8 bytes. The send
     * result is discarded, so callers go on to return their own Left either way.
     */
    private suspend fun sendError(category: ValueSource, deviceAddress: String) {
        sendCommandResponse.execute(
            SendEncodedMessage.MessageParams(
                commandStatus = CommandStatus.ERROR,
                bytes = category.value.toByteArray(),
                deviceAddress = deviceAddress
            )
        )
    }

    /**
     * When secretKey is null, runTask loads one using the uuidp from the decoded command data.
     */
    class SessionRequest(
        val command: CommandRequest,
        val deviceAddress: String,
        val secretKey: SecretKey?
    )

    /**
     * Holds the same nonce array that was used to encrypt the response.
     */
    class SessionNonce(
        val sessionNonce: ByteArray
    )
}
