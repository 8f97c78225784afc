package app.auth.usecases

import app.result.Either
import com.zallador.architecture.error.Failure
import com.zallador.casemobilesdk.`object`.CMTransaction
import javax.net.ssl.SSLContext

/**
 * Each method reports its result mostly as an Either of Failure or value.
 */
interface TransactionSource {
    suspend fun fetchSessionId(): Either<Failure, String>

    suspend fun loadTransaction(transactionId: String): Either<Failure, CMTransaction>

    suspend fun createSslContext(): Either<Failure, SSLContext>

    suspend fun isConnected(): Boolean
}
