package app.usecase

import app.result.Either
import com.zallador.architecture.error.Failure

/**
 * Only refreshCounter reports failure through Either; the loaders return the bare value.
 */
interface LocalStorage {

    suspend fun loadToken(): String

    suspend fun loadCounter(): Int

    suspend fun loadSessionId(): String

    suspend fun loadUserId(): String

    suspend fun loadLanguage(): String

    suspend fun refreshCounter(): Either<Failure, Int>
}
