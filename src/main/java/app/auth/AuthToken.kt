/*
 * Builds an AuthToken from a Base64 string by turning it back into text and parsing that text as a
 * KeyBundle, with parse failures returned as a Left CauseException.
 */
package app.auth

import android.util.Base64
import app.auth.error.TalsecException
import app.crypto.keys.KeyBundle
import app.result.Either
import app.result.fold
import app.result.left
import app.result.right
import app.security2.ByteInverter
import app.security2.ObfuscatedStrings

class AuthToken internal constructor(internal val payload: KeyBundle) {
    companion object {
        fun decode(authText: String): Either<TalsecException.CauseException, AuthToken> {
            val bytes = Base64.decode(authText, Base64.NO_WRAP)
            // The order matters: the decoded bytes are inverted, then their order is reversed, and
            // only then are they read as UTF-8.
            val text = ByteInverter.invert(bytes).reversed().toByteArray().toString(Charsets.UTF_8)
            return KeyBundle.decode(text).fold({ cause ->
                TalsecException.CauseException(ObfuscatedStrings.decode("437F0E1CFE2B0A9A60172FEFB0D64475DF3A284330DEFECC9D91815AB6EEDDF4"), cause).left()
            }) { p ->
                AuthToken(p).right()
            }
        }
    }
}
