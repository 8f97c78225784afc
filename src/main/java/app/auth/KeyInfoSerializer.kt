package app.auth

import app.crypto.keys.KeyEntry
import app.crypto.keys.RsaKeyEntry
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Reads a key of the trust-list key bundle by its algorithm; RSA is the only kind there is.
 */
internal object KeyInfoSerializer : JsonContentPolymorphicSerializer<KeyEntry>(KeyEntry::class) {
    override fun selectDeserializer(element: JsonElement): DeserializationStrategy<KeyEntry> =
        when (val algorithm = element.jsonObject["algorithm"]?.jsonPrimitive?.content) {
            "RSA" -> RsaKeyEntry.serializer()
            else -> throw IllegalArgumentException("Unsupported key algorithm: $algorithm")
        }
}
