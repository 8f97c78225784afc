/*
 * Decrypts a command sent by a device, routes it by service type and replies to that same device.
 * ProcessCommand first looks up the device's session key, then Base64-decodes and decrypts the
 * command and parses it as JSON. A token-provider command either gets initial tokens or swaps a
 * refresh token. A proxy command is forwarded through a certificate-pinned transport and its
 * response relayed back. Most failure paths tell the device through a matching send helper before
 * returning Left, and success returns a NavigationEvent that says where the caller should go next.
 */
package app.heartbeat

import account.GetAccountType
import account.ResolveAccountTypeName
import advertising.NavigationEvent
import advertising.SendEncodedMessage
import api.errors.CommandRequest as CommandRequest2
import api.errors.CommandStatus
import api.errors.ErrorCategory
import api.errors.ProxyError
import api.errors.ProxyResult
import api.errors.ServiceRequest
import api.errors.ServiceType
import api.errors.TokenProvider
import api.errors.TokenProviderCommand
import api.errors.TokenProviderResponse
import app.auth.usecases.GetSslContext
import app.auth.usecases.GetTransaction
import app.auth2.InitAuthUseCase
import app.auth2.RefreshAuthToken
import app.auth2.SendCommandUseCase
import app.auth3.TokenProviderError
import app.base64.DecodeBase64
import app.base64.EncodeToBase64
import app.pipeline.DefaultInstance
import app.pipeline.TaskRunner
import app.proxy.ProxyHandler
import app.proxy.SecureTransport
import app.result.Either
import app.result.Either.Left
import app.result.Either.Right
import app.result.fold
import app.serialization.PlainResponseDecoder
import app.serialization.SecureResponseDecoder
import com.zallador.architecture.error.Failure
import com.zallador.domain.DataNotAvailable
import com.zallador.domain.NetworkFailure
import com.zallador.domain.UnknownProviderCommand
import com.zallador.domain.UnknownServiceType
import com.zallador.domain.WrongData
import crypto.CryptoService
import crypto.GetSessionKeyUseCase
import crypto.RemoveDeviceUseCase
import javax.crypto.SecretKey
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import pairing2.Transaction2

class ProcessCommand(
	private val getSessionKey: GetSessionKeyUseCase,
	private val cryptoRepository: CryptoService,
	private val decodeFromBase64: DecodeBase64,
	private val nonStrictJson: Json,
	private val tokenProviderMapper: PlainResponseDecoder,
	private val initAuthToken: InitAuthUseCase,
	private val getTransaction: GetTransaction,
	private val storeTransactionData: RemoveDeviceUseCase,
	private val sendCommandResponse: SendEncodedMessage,
	private val sendTokenProviderResponse: SendCommandUseCase,
	private val proxyMapper: SecureResponseDecoder,
	private val proxyRepository: SecureTransport,
	private val getDomain: GetAccountType,
	private val getServerNoAuthUrl: ResolveAccountTypeName,
	private val getSslContext: GetSslContext,
	private val encodeToBase64: EncodeToBase64,
	private val sendProxyResponse: ProxyHandler,
	private val exchangeToken: RefreshAuthToken
) : TaskRunner<ProcessCommand.CommandRequest, Either<Failure, NavigationEvent>>() {

	/**
	 * The session key is fetched first because both decryption and every proxy reply need it.
	 */
	override suspend fun runTask(input: CommandRequest): Either<Failure, NavigationEvent> {
		// With no key for this device, a CRYPTOGRAPHY error reply is sent and the failure is
		// returned before anything is decoded.
		val key = getSessionKey.execute(input.deviceAddress).fold(
			{
				sendErrorResponse(ErrorCategory.CRYPTOGRAPHY, input.deviceAddress)
				return Left(it)
			},
			{ it }
		)
		val commandData = decodeFromBase64.execute(input.command.commandData)
		// A decryption failure is reported with the same CRYPTOGRAPHY category as a missing key,
		// so the device gets one error for both cases.
		val encodedData = cryptoRepository.decrypt(commandData, key).fold(
			{
				sendErrorResponse(ErrorCategory.CRYPTOGRAPHY, input.deviceAddress)
				return Left(it)
			},
			{ it }
		)

		// The decrypted bytes are read as UTF-8 JSON; the service field picks the branch, and the
		// data field goes to that branch's own decoder.
		val command = nonStrictJson.decodeFromString<ServiceRequest>(encodedData.toString(Charsets.UTF_8))
		return when (command.service) {
			ServiceType.TOKEN_PROVIDER -> {
				val providerCommand = tokenProviderMapper.decodeResponse(command.data)
				// Only GET_TOKENS and EXCHANGE_TOKEN are handled; any other command gets
				// GENERAL_ERROR and returns UnknownProviderCommand.
				when (providerCommand.command) {
					TokenProviderCommand.GET_TOKENS -> initAuth(providerCommand, input)
					TokenProviderCommand.EXCHANGE_TOKEN -> exchangeToken(providerCommand, input)
					else -> {
						sendProviderFailure(TokenProviderError.GENERAL_ERROR, input.deviceAddress)
						Left(UnknownProviderCommand)
					}
				}
			}
			ServiceType.PROXY -> {
				val requestData = proxyMapper.decodeResponse(command.data)
				// Domain, no-auth server URL and SSL context must all resolve; if any fails, the
				// failure is returned without a reply to the device.
				val domain = getDomain.execute(DefaultInstance).fold(
					{ return Left(it) },
					{ it }
				)
				val serverNoAuth = getServerNoAuthUrl.execute(DefaultInstance).fold(
					{ return Left(it) },
					{ it }
				)
				val sslContext = getSslContext.execute(DefaultInstance).fold(
					{ return Left(it) },
					{ it }
				)
				// Pinning is called before authenticate, so the proxied request runs only after
				// these three values are applied.
				proxyRepository.pinCertificate(serverNoAuth, domain, sslContext)
				when (val response = proxyRepository.authenticate(requestData)) {
					is Right -> {
						// The response body is Base64-encoded and sent with its status code under
						// the session key; if that send fails, its failure is returned.
						val data = encodeToBase64.execute(response.right.body)
						sendProxyResponse.execute(
							ProxyHandler.Params(
								input.deviceAddress,
								ProxyResult(response.right.statusCode, data, null),
								key
							)
						).fold(
							{ return Left(it) },
							{ Right(NavigationEvent.NavigateHome) }
						)
					}
					is Left -> when (val errorData = response.left) {
						is NetworkFailure.HttpError -> {
							// An HTTP error is relayed as a normal result carrying the server's
							// status code; a null error message gives a null body.
							val data = errorData.errorMessage?.toByteArray()?.let { encodeToBase64.execute(it) }
							sendProxyResponse.execute(
								ProxyHandler.Params(
									input.deviceAddress,
									ProxyResult(errorData.statusCode, data, null),
									key
								)
							).fold(
								{ return Left(it) },
								{ Right(NavigationEvent.NavigateHome) }
							)
						}
						else -> {
							// Any other transport failure sends status -1 with NETWORKING and
							// returns the original failure.
							sendProxyError(ProxyError.NETWORKING, input.deviceAddress, key)
							Left(response.left)
						}
					}
				}
			}
			else -> {
				// Unknown service types return UnknownServiceType without a reply to the device,
				// unlike unknown provider commands.
				Left(UnknownServiceType)
			}
		}
	}

	private suspend fun initAuth(providerCommand: TokenProvider, input: CommandRequest): Either<Failure, NavigationEvent> {
		// A payload with no requested token types gets GENERAL_ERROR and returns DataNotAvailable.
		val tokenTypes = providerCommand.payload.tokens ?: run {
			sendProviderFailure(TokenProviderError.GENERAL_ERROR, input.deviceAddress)
			return Left(DataNotAvailable)
		}
		val tokenResponse = initAuthToken.execute(
			InitAuthUseCase.Params(
				wysiwys = providerCommand.payload.wysiwys,
				language = providerCommand.payload.language,
				requestedTokenTypes = tokenTypes
			)
		).fold(
			{
				sendProviderFailure(TokenProviderError.NETWORKING, input.deviceAddress)
				return Left(it)
			},
			{ it }
		)

		// If either access token came back, the tokens go straight to the device and the result is
		// NavigateUp. Otherwise the response must carry an authId whose transaction is loaded.
		if (tokenResponse.accessTokenPush != null || tokenResponse.accessTokenRead != null) {
			return sendTokens(
				TokenProviderResponse(
					accessTokenRead = tokenResponse.accessTokenRead,
					accessTokenPush = tokenResponse.accessTokenPush
				),
				input
			)
		} else {
			// A null authId reaches the run block and gives WrongData; a failed lookup returns
			// that lookup's failure. Both report NETWORKING.
			val transaction = tokenResponse.authId?.let {
				getTransaction.execute(it).fold(
					{ err ->
						sendProviderFailure(TokenProviderError.NETWORKING, input.deviceAddress)
								return Left(err)
					},
					{ transaction -> transaction }
				)
			} ?: run {
				sendProviderFailure(TokenProviderError.NETWORKING, input.deviceAddress)
				return Left(WrongData)
			}

			// The !! cannot throw here, because a null authId has already returned above. The
			// result of this call is not checked.
			storeTransactionData.execute(
				Transaction2(
					authId = tokenResponse.authId!!,
					tokenType = tokenTypes,
					deviceAddress = input.deviceAddress
				)
			)
			// The loaded transaction is passed on in NavigateToDetail.
			return Right(NavigationEvent.NavigateToDetail(transaction))
		}
	}

	private suspend fun exchangeToken(tokenProvider: TokenProvider, input: CommandRequest): Either<Failure, NavigationEvent> {
		// With no refresh token, GENERAL_ERROR is sent and DataNotAvailable is returned.
		val refreshToken = tokenProvider.payload.refreshToken ?: run {
			sendProviderFailure(TokenProviderError.GENERAL_ERROR, input.deviceAddress)
			return Left(DataNotAvailable)
		}

		val tokenResponse = exchangeToken.execute(
			RefreshAuthToken.Params(refreshToken)
		).fold(
			{
				sendProviderFailure(TokenProviderError.NETWORKING, input.deviceAddress)
				return Left(it)
			},
			{ it }
		)
		// Only accessTokenAuth is sent back. A failed send is returned as Left; a successful one
		// leads to NavigateBack.
		sendTokenProviderResponse.execute(
			SendCommandUseCase.Params(
				deviceAddress = input.deviceAddress,
				tokenProviderResponse = TokenProviderResponse(accessTokenAuth = tokenResponse.accessTokenAuth)
			)
		).fold(
			{ return Left(it) },
			{ }
		)

		return Right(NavigationEvent.NavigateBack)
	}

	/**
	 * Sends the category's value string as bytes with ERROR status; the send result is ignored.
	 */
	private suspend fun sendErrorResponse(status: ErrorCategory, userId: String) {
		sendCommandResponse.execute(
			SendEncodedMessage.MessageParams(
				commandStatus = CommandStatus.ERROR,
				bytes = status.value.toByteArray(),
				userId
			)
		)
	}

	/**
	 * The reply carries only the error field, and its outcome is ignored, so the caller still gets
	 * the original failure.
	 */
	private suspend fun sendProviderFailure(error: TokenProviderError, userId: String) {
		sendTokenProviderResponse.execute(
			SendCommandUseCase.Params(
				userId,
				TokenProviderResponse(
					error = error
				)
			)
		)
	}

	/**
	 * Status -1 with a null body marks a reply that has no HTTP response behind it.
	 */
	private suspend fun sendProxyError(error: ProxyError, userId: String, key: SecretKey) {
		sendProxyResponse.execute(
			ProxyHandler.Params(
				userId,
				ProxyResult(
					status = -1,
					responseBody = null,
					error = error
				),
				key
			)
		)
	}

	/**
	 * Both fold branches return, so the result is the send failure or NavigateUp.
	 */
	private suspend fun sendTokens(tokenResponse: TokenProviderResponse, input: CommandRequest): Either<Failure, NavigationEvent> {
		sendTokenProviderResponse.execute(
			SendCommandUseCase.Params(
				input.deviceAddress,
				tokenResponse
			)
		).fold(
			{ return Left(it) },
			{ return Right(NavigationEvent.NavigateUp) }
		)
	}

	/**
	 * deviceAddress selects the session key and is also where every reply is sent.
	 */
	class CommandRequest(val command: CommandRequest2, val deviceAddress: String)
}
