/*
 * Sends an error report made of an email and a description, choosing one of two repository calls
 * depending on whether isAccountAvailable reports true. In the available case it fetches the
 * account type, the server value and the SSL context in that order, and returns the first Left
 * unchanged. If none fails, it calls authenticate. Otherwise it reads an access token and calls
 * requestToken. Both paths attach the Base64-encoded logs and a labelled string built by
 * describeDevice.
 */
package app.api

import account.GetAccountType
import account.ResolveAccountTypeNumber
import app.auth.usecases.GetSslContext
import app.auth.usecases.IsReady
import app.base64.EncodeToBase64
import app.pipeline.DefaultInstance
import app.pipeline.TaskRunner
import app.result.Either
import app.result.getOrElse
import app.terminal.TerminalKeyUseCase
import app.usecase.LocalStorage
import com.zallador.architecture.error.Failure

class ErrorReportUseCase(
    private val repository: CaseMobileApi,
    private val mobileRepository: LocalStorage,
    private val encodeToBase64: EncodeToBase64,
    private val getLogs: TerminalKeyUseCase,
    private val getDomain: GetAccountType,
    private val getServerAuthUrl: ResolveAccountTypeNumber,
    private val getSslContext: GetSslContext,
    private val isAccountAvailable: IsReady
) : TaskRunner<ErrorReportUseCase.EmailReport, Either<Failure, String>>() {
    /**
     * Input to runTask, where email goes to the email parameter and description goes to the
     * invoker parameter of either repository call.
     */
    class EmailReport(val email: String, val description: String)

    override suspend fun runTask(report: EmailReport): Either<Failure, String> {
        /**
         * The availability check decides the whole path, and its own outcome is never reported
         * back to the caller.
         */
        return if (isAccountAvailable.execute(DefaultInstance)) {
            // ACCOUNT EXISTS --> REPORT WITH DOMAIN, SERVER URL AND SSL CONTEXT
            getDomain.execute(DefaultInstance).let { accType ->
                when (accType) {
                    is Either.Left -> {
                        // This early return exits runTask with the failure, so the server, SSL and
                        // log lookups are skipped.
                        return accType
                    }

                    is Either.Right -> {
                        // This is only reached after the account type succeeded, and its Right
                        // value is later passed as the server argument.
                        getServerAuthUrl.execute(DefaultInstance).let { number ->
                            when (number) {
                                is Either.Left -> return number
                                is Either.Right -> {
                                    // Any SSL context failure is returned as-is, and both earlier
                                    // Right values are still in scope for the call below.
                                    getSslContext.execute(DefaultInstance).let { context ->
                                        when (context) {
                                            is Either.Left -> return context
                                            is Either.Right -> {
                                                // A failure to get logs does not abort the report,
                                                // because getOrElse below substitutes an empty byte
                                                // array before encoding.
                                                val logs = getLogs.execute(DefaultInstance)
                                                // Whatever authenticate returns, success or Failure,
                                                // becomes the task result directly.
                                                return repository.authenticate(
                                                    server = number.right,
                                                    account = accType.right,
                                                    sslContext = context.right,
                                                    email = report.email,
                                                    invoker = report.description,
                                                    logs = encodeToBase64.execute(
                                                        logs.getOrElse(
                                                            ByteArray(
                                                                0
                                                            )
                                                        )
                                                    ),
                                                    device = describeDevice()
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // ACCOUNT NOT EXISTS --> REPORT WITH TOKEN FROM REPOSITORY
            val token = repository.getAccessToken()
            // Logs are fetched only after the token, mirroring the other branch.
            val logs = getLogs.execute(DefaultInstance)
            // The requestToken result is the task result, and the token is passed positionally
            // ahead of the named arguments.
            return repository.requestToken(
                token,
                email = report.email,
                invoker = report.description,
                logs = encodeToBase64.execute(logs.getOrElse(ByteArray(0))),
                device = describeDevice()
            )
        }
    }

    /**
     * Concatenates four labelled values read from mobileRepository in a fixed order.
     */
    private suspend fun describeDevice(): String {
        val mdl = "Device model: ${mobileRepository.loadUserId()}; "
        val os = "OS version: ${mobileRepository.loadSessionId()} "
        val api = "API: ${mobileRepository.loadCounter()}; "
        // If refreshCounter yields a Left, "---" is used so the string is always complete.
        val app = "App version: ${mobileRepository.refreshCounter().getOrElse("---")}"
        return mdl + os + api + app
    }

}
