package app.fingerprint

import app.fingerprint.security.provider.SecurityProvider
import idkit.signals.Stability

/**
 * A group of device signals hashed into one fingerprint. A missing signal is hashed as empty.
 */
abstract class SignalGroup(
    private val provider: SecurityProvider,
    private val threadedWrapper: ThreadedWrapper,
) {
    protected abstract fun signals(): List<() -> Any?>

    fun getFingerprint(stability: Stability): String =
        provider.hash(signals().joinToString("|") { threadedWrapper.read(it)?.toString().orEmpty() })
}
