/*
 * Base type for named key entries that can each build a PublicKey.
 */
package app.crypto.keys

import java.security.PublicKey
import kotlinx.serialization.Serializable

@Serializable
internal sealed class KeyEntry {
    abstract val name: String
    abstract fun toPublicKey(): PublicKey

    internal companion object
}
