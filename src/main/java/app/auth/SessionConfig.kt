/*
 * Serializable session settings: a host plus an optional algorithm name, which is resolved into
 * kind when an instance is built.
 */
package app.auth

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
class SessionConfig(val host: String,
                    private val kindName: String? = null) {

    /**
     * Kept out of the serialized form, so only kindName is stored.
     */
    @Transient
    val kind: KeyAlgorithm? = parseKind()

    // Unknown algorithm names map to null
    private fun parseKind() = try {
        kindName?.let { KeyAlgorithm.valueOf(it) }
    } catch(e: IllegalArgumentException) {
        null
    }
}
