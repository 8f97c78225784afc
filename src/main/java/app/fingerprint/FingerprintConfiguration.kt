package app.fingerprint

import app.fingerprint.security.provider.DefaultSecurityProvider
import app.fingerprint.security.provider.SecurityProvider

/**
 * Version of the fingerprint recipe; configurations with the same version are equal.
 */
data class FingerprintConfiguration(val version: Int) {

    val hasher: SecurityProvider
        get() = securityProvider()

    fun securityProvider(): SecurityProvider = DefaultSecurityProvider()

    fun threadedWrapper(): ThreadedWrapper = ThreadedWrapper()
}
