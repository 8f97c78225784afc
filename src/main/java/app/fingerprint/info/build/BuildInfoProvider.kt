/*
 * Hashes four operating-system build signals into one fingerprint through SignalGroup: the build
 * fingerprint, the kernel version, the codec names and the encryption status.
 */
package app.fingerprint.info.build

import app.fingerprint.SignalGroup
import app.fingerprint.ThreadedWrapper
import app.fingerprint.security.provider.SecurityProvider
import app.fingerprint.sources.CodecListDataSource
import app.fingerprint.sources.DefaultHandler
import app.fingerprint.sources.DevicePolicyDataSource

/** Operating-system build signals. */
class BuildInfoProvider(
    private val idResolver: DefaultHandler,
    private val codecProvider: CodecListDataSource?,
    private val sensorProvider: DevicePolicyDataSource,
    provider: SecurityProvider,
    threadedWrapper: ThreadedWrapper,
) : SignalGroup(provider, threadedWrapper) {
    /**
     * Position in this list decides the hash input, and a null codecProvider or a throwing read
     * gives an empty field, so the joined text looks like "fp|ver||status".
     */
    override fun signals(): List<() -> Any?> = listOf(
        { idResolver.fingerprint() }, { idResolver.kernelVersion() }, { codecProvider?.codecs() },
        { sensorProvider.encryptionStatus() },
    )
}
