/*
 * Adapts the first account in the AccountVault to the TransactionSource contract and turns missing
 * accounts, crypto errors and SDK callbacks into Either results. Each public method first calls
 * findAccount and returns its Left unchanged. Otherwise it asks the account for a token, a
 * transaction or an SSL context, passing the Application. loadTransaction turns the callback-based
 * fetchCardsDefault into a suspend call. The class keeps no state beyond its two constructor
 * dependencies.
 */
package account2

import account.sdk.AccountVault
import account.sdk.CMAccount
import account.sdk.TransactionResultCallback
import activation.model.SdkException
import app.auth.usecases.TransactionSource
import app.error2.CryptoException
import app.result.Either
import app.result.getOrElse
import android.app.Application
import com.zallador.architecture.error.Failure
import com.zallador.casemobilesdk.`object`.CMTransaction
import com.zallador.domain.AccountNotAvailable
import com.zallador.domain.CMFailure
import com.zallador.domain.DataNotAvailable
import javax.net.ssl.SSLContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class AccountGateway(
    private val accountManager: AccountVault,
    private val application: Application
) : TransactionSource {

    /**
     * Only the account at index 0 is used. An empty list and a CryptoException both become
     * AccountNotAvailable, while any other exception reaches the caller.
     */
    private fun findAccount(): Either<Failure, CMAccount> = try{
        accountManager.loadAccounts().getOrNull(0)
            ?.let { Either.Right(it) } ?: Either.Left(AccountNotAvailable)
    }catch(fail: CryptoException){
        Either.Left(AccountNotAvailable)
    }

    /**
     * A null token from the account becomes DataNotAvailable rather than an error.
     */
    override suspend fun fetchSessionId(): Either<Failure, String> {
        return when (val result = findAccount()) {
            is Either.Left -> result
            is Either.Right -> result.right.getToken(application)
                ?.let { Either.Right(it) } ?: Either.Left(DataNotAvailable)
        }
    }

    /**
     * The coroutine stays suspended until one of the callback methods resumes it. suspendCoroutine
     * throws IllegalStateException if it is resumed a second time.
     */
    override suspend fun loadTransaction(transactionId: String): Either<Failure, CMTransaction> =
        suspendCoroutine { continuation ->
            when (val result = findAccount()) {
                is Either.Left -> continuation.resume(result)
                is Either.Right -> result.right.fetchCardsDefault(application, transactionId, object :
                    TransactionResultCallback {
                    override fun onError(e: SdkException) {
                        // The SdkException is wrapped in CMFailure so callers receive it as a
                        // Failure value instead of a thrown exception.
                        continuation.resume(
                            Either.Left(CMFailure(e))
                        )
                    }
                    override fun onSuccess(cmTransaction: CMTransaction) {
                        continuation.resume(Either.Right(cmTransaction))
                    }
                })
            }
        }

    /**
     * Only a missing account is reported as Left; the context the account returns is always
     * wrapped as Right.
     */
    override suspend fun createSslContext(): Either<Failure, SSLContext> {
        return when (val result = findAccount()) {
            is Either.Left -> result
            is Either.Right -> Either.Right(result.right.createSslContext(application))
        }
    }

    /**
     * Connection is judged only by whether findAccount finds an account, with false as the
     * fallback for the Left case; no network check is made here.
     */
    override suspend fun isConnected(): Boolean =
        when (val result = findAccount()) {
            is Either.Left -> result
            is Either.Right -> Either.Right(true)
        }.getOrElse(false)
}
