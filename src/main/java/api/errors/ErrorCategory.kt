/*
 * Enumerates serializable error categories; each entry carries a camelCase string, such as
 * unknownUuidError, exposed as ValueSource.value.
 */
package api.errors

import kotlinx.serialization.Serializable
import value.api.ValueSource

@Suppress("EnumEntryName")
@Serializable
enum class ErrorCategory(override val value: String): ValueSource {
    MALFORMED_MESSAGE("malformedMessage"),
    GENERAL("generalError"),
    WRONG_DATA("wrongData"),
    UNKNOWN_UUID("unknownUuidError"),
    CRYPTOGRAPHY("cryptographyError")
}
