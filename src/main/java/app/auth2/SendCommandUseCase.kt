package app.auth2

import android.util.Log
import advertising.SendMessage
import api.errors.CommandResponse
import api.errors.CommandStatus
import api.errors.ServiceResponse
import api.errors.ServiceType
import api.errors.TokenProviderResponse
import app.base64.EncodeToBase64
import app.pipeline.TaskRunner
import app.result.Either
import com.zallador.architecture.error.Failure
import crypto.EncryptUseCase
import crypto.GetSessionKeyUseCase
import kotlinx.serialization.json.Json

/**
 * Use case pro odeslání odpovědi poskytovatele tokenů na zařízení.
 *
 * Postup:
 *  1. Serializace TokenProviderResponse → JSON
 *  2. Base-64 enkódování → text vhodný pro přenos
 *  3. Zabalení do ServiceResponse
 *  4. Další serializace ServiceResponse
 *  5. Získání session klíče pro danou adresu zařízení
 *  6. Šifrování JSON-u klíčem
 *  7. Base-64 enkódování šifrovaných dat
 *  8. Zabalení zašifrovaných dat do CommandResponse
 *  9. Odeslání zprávy (SendMessage)
 */
class SendCommandUseCase(
    private val sendMessage: SendMessage,
    private val encrypt: EncryptUseCase,
    private val getSessionKey: GetSessionKeyUseCase,
    private val encodeToBase64: EncodeToBase64,
    private val nonStrict: Json,
) : TaskRunner<SendCommandUseCase.Params, Either<Failure, Unit>>() {

    /**
     * deviceAddress selects the session key and is also the destination of the message, so both
     * must name the same device.
     */
    data class Params(
        val deviceAddress: String,
        val tokenProviderResponse: TokenProviderResponse,
    )

    /**
     * The payload is encoded twice: JSON then Base64 inside ServiceResponse, then that JSON is
     * encrypted, Base64-encoded and wrapped in CommandResponse. Only the session key lookup and
     * encryption can return Left, and then no message is sent. The status sent is always SUCCESS.
     */
    override suspend fun runTask(params: Params): Either<Failure, Unit> {
        // --- 1) Serializace odpovědi poskytovatele tokenů ---
        val commandData = Json.encodeToString(
            TokenProviderResponse.serializer(),
            params.tokenProviderResponse
        )
        /**
         * Only lengths are logged, so no payload content reaches the log.
         */
        Log.d(name, "Command data serialized (${commandData.length} chars)")

        // --- 2) Base-64 kodování JSON-u ---
        val dataForService = encodeToBase64(commandData.toByteArray())

        // --- 3) Zabalení do ServiceResponse ---
        val serviceResponse = ServiceResponse(ServiceType.TOKEN_PROVIDER, dataForService)
        Log.d(name, "service response created!")

        // --- 4) Serializace ServiceResponse ---
        val serviceData = Json.encodeToString(ServiceResponse.serializer(), serviceResponse)
        /**
         * The inner payloads use the default Json, and only the outer CommandResponse uses
         * nonStrict.
         */
        Log.d(name, "Service data serialized (${serviceData.length} chars)")

        // --- 5) Získání session klíče ---
        val sessionKey = when (val res = getSessionKey(params.deviceAddress)) {
            is Either.Left -> return Either.Left(res.left)
            is Either.Right -> res.right
        }

        // --- 6) Šifrování JSON-u session klíčem ---
        val encrypted = when (val res = encrypt(
            EncryptUseCase.Input(sessionKey, serviceData.toByteArray())
        )) {
            is Either.Left -> return Either.Left(res.left)
            is Either.Right -> res.right
        }

        // --- 7) Base-64 kodování šifrovaných dat ---
        val encryptedData = encodeToBase64(encrypted)

        // --- 8) Zabalení do CommandResponse (status SUCCESS) ---
        val serializedCommandResponse: String = nonStrict.encodeToString(
            CommandResponse.serializer(),
            CommandResponse(
                CommandStatus.SUCCESS,
                encryptedData
            )
        )

        // --- 9) Odeslání zprávy ---
        return sendMessage(SendMessage.Params(serializedCommandResponse, params.deviceAddress))
    }
}
