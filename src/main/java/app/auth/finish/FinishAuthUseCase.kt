/*
 * Completes an authentication by id and reports the outcome to a device. If the finish call fails,
 * a networking error response is sent and that failure is returned. If it succeeds, the four
 * tokens are forwarded in a single response, and the send result becomes the task's result.
 */
package app.auth.finish

import api.errors.TokenProviderResponse
import api.errors.TokenType
import app.auth2.FinishAuth
import app.auth2.SendCommandUseCase
import app.auth3.TokenProviderError
import app.pipeline.TaskRunner
import app.result.Either
import com.zallador.architecture.error.Failure

class FinishAuthUseCase(
    private val finishAuthToken: FinishAuth,
    private val sendTokenProviderResponse: SendCommandUseCase
) : TaskRunner<FinishAuthUseCase.Params, Either<Failure, Unit>>() {
    override suspend fun runTask(param: Params): Either<Failure, Unit> {
        val authResult = finishAuthToken.execute(
            FinishAuth.Params(
                authId = param.authId
            )
        )
        return when (authResult) {
            is Either.Left -> {
                // Any finish failure is reported to the device as a networking error, whatever its
                // kind. The send result is ignored, and the original failure is returned.
                sendTokenType(TokenProviderError.NETWORKING, param.deviceAddress)
                authResult
            }
            is Either.Right -> {
                val n = authResult.right

                val finalResponse = TokenProviderResponse(
                    accessTokenAuth = n.accessTokenAuth,
                    accessTokenRead =  n.accessTokenRead,
                    refreshToken = n.refreshToken,
                    accessTokenPush = n.accessTokenPush,
                )

                // The send's own Either is returned, so a failed delivery becomes the task's
                // failure even though the tokens were obtained.
                sendTokenProviderResponse.execute(SendCommandUseCase.Params(param.deviceAddress, finalResponse))
            }
        }
    }

    private suspend fun sendTokenType(error : TokenProviderError, deviceAddress : String) {
        sendTokenProviderResponse.execute(
            SendCommandUseCase.Params(
                deviceAddress = deviceAddress,
                tokenProviderResponse = TokenProviderResponse(error = error)
            )
        )
    }

    data class Params(
        val authId: String,
        val tokenType: List<TokenType>,
        val deviceAddress: String
    )
}
