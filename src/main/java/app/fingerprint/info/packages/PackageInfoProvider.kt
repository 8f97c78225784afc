/*
 * Fingerprints the list of system applications on its own.
 */
package app.fingerprint.info.packages

import app.fingerprint.SignalGroup
import app.fingerprint.ThreadedWrapper
import app.fingerprint.security.provider.SecurityProvider
import app.fingerprint.sources.PackageManagerDataSource

/** Installed-application signals. */
class PackageInfoProvider(
    private val packageSource: PackageManagerDataSource,
    provider: SecurityProvider,
    threadedWrapper: ThreadedWrapper,
) : SignalGroup(provider, threadedWrapper) {
    /**
     * With one entry there is no "|" separator, so the hash covers only this value, or empty text
     * if the read fails.
     */
    override fun signals(): List<() -> Any?> = listOf({ packageSource.systemApplications() })
}
