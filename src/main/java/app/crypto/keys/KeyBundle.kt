/*
 * Holds a serializable list of key entries, each read through KeyInfoSerializer, and parsed from a
 * JSON string.
 */
package app.crypto.keys

import app.auth.KeyInfoSerializer
import app.auth.error.TalsecException as AuthException
import app.result.Either
import app.security2.JsonParser
import kotlinx.serialization.Serializable

@Serializable
internal class KeyBundle(
    val keys: List<@Serializable(with = KeyInfoSerializer::class) KeyEntry>,
) {
    internal companion object {
        /**
         * Returns an Either holding either a cause exception or the parsed bundle.
         */
        internal fun decode(jsonString: String): Either<AuthException.CauseException, KeyBundle> =
            JsonParser.parse(serializer(), jsonString)
    }
}
