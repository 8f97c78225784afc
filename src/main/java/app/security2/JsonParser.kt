/*
 * Decodes with one shared Json instance that ignores keys the serializer does not declare, so
 * payloads with extra fields still parse.
 */
package app.security2

import app.auth.error.TalsecException
import app.result.Either
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

object JsonParser {

    private val json = Json { ignoreUnknownKeys = true }

    /** Malformed JSON, or JSON of another shape, is returned as the Left side. */
    fun <T> parse(serializer: KSerializer<T>, text: String): Either<TalsecException.CauseException, T> =
        try {
            Either.Right(json.decodeFromString(serializer, text))
        } catch (e: SerializationException) {
            Either.Left(TalsecException.CauseException("JSON could not be parsed.", e))
        } catch (e: IllegalArgumentException) {
            Either.Left(TalsecException.CauseException("JSON could not be parsed.", e))
        }
}
