/*
 * Suspending source of key bytes that returns a Failure instead when fetching fails.
 */
package app.terminal

import app.result.Either
import com.zallador.architecture.error.Failure

interface KeyProvider {
    suspend fun fetchKey(): Either<Failure, ByteArray>
}
