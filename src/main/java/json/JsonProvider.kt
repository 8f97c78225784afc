/*
 * Builds a lenient Json that skips unknown keys, accepts NaN and Infinity, and encodes
 * polymorphism as arrays.
 */
package json

import kotlinx.serialization.json.Json

class JsonProvider {
    fun createJson(): Json {
        return Json {
            isLenient = true
            ignoreUnknownKeys = true
            allowSpecialFloatingPointValues = true
            useArrayPolymorphism = true
        }
    }
}
