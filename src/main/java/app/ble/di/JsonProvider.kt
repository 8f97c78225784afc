/*
 * Builds a lenient Json that ignores unknown keys and accepts NaN and Infinity values.
 */
package app.ble.di

import kotlinx.serialization.json.Json

internal class JsonProvider {

    fun createJson(): Json = Json {
        isLenient = true
        ignoreUnknownKeys = true
        allowSpecialFloatingPointValues = true
        useArrayPolymorphism = true
    }
}
