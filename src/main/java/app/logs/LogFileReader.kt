/*
 * Supplies a key as the full raw bytes of a text file in the app's external files directory, and
 * returns any read error as a failure value instead of throwing.
 */
package app.logs

import android.app.Application
import app.terminal.KeyProvider
import app.result.Either
import com.zallador.architecture.error.Failure
import com.zallador.domain.ReadFileFailure
import java.io.File
import java.io.FileInputStream

class LogFileReader(private val application: Application) : KeyProvider {

    override suspend fun fetchKey(): Either<Failure, ByteArray> {
        return try {
            val sep = File.separator
            // The path resolves to <external files dir>/logger_id_port/LOG_.txt, and the file is
            // read again on every call.
            val file = File(
                "${application.getExternalFilesDir(null)?.absolutePath}$sep" +
                    "logger_id_port$sep" +
                    "LOG_" + ".txt"
            )
            val bytes = FileInputStream(file).use { it.readBytes() }
            Either.Right(bytes)
        } catch (e: Exception) {
            // Any exception, including a missing file, is wrapped in ReadFileFailure.
            Either.Left(ReadFileFailure(e))
        }
    }
}
