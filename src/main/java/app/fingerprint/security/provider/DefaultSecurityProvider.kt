package app.fingerprint.security.provider

import java.security.MessageDigest

/** SHA-256 of the UTF-8 text, as lower-case hex. */
class DefaultSecurityProvider : SecurityProvider {
    override fun hash(data: String): String =
        MessageDigest.getInstance("SHA-256").digest(data.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
}
