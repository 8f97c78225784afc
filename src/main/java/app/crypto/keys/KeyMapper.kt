/*
 * Turns a key bundle into a map from each entry's name to its public key, and rejects repeated
 * names.
 */
package app.crypto.keys

import app.security2.ObfuscatedStrings
import java.security.PublicKey

internal fun KeyBundle.buildKeyMap(): Map<String, PublicKey> =
    mutableMapOf<String, PublicKey>().apply {
        this@buildKeyMap.keys.map { keyEntry ->
            val keyId = keyEntry.name
            // A repeated name throws IllegalArgumentException rather than overwriting the first
            // entry.
            if (containsKey(keyId)) {
                throw IllegalArgumentException(
                    ObfuscatedStrings.decode("4E770350C0") + keyId +
                        ObfuscatedStrings.decode("583E0E03BB2E469C6A562FF3E3C64579DA78"),
                )
            }
            put(keyId, keyEntry.toPublicKey())
        }
    }
