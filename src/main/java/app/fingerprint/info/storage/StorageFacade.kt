/*
 * Reads the three device ids, each through ThreadedWrapper so that a failing read becomes null,
 * and returns them as they are, not hashed.
 */
package app.fingerprint.info.storage

import app.fingerprint.ThreadedWrapper
import app.fingerprint.identifiers.DefaultFingerProvider
import app.fingerprint.identifiers.ResolverStore
import app.fingerprint.identifiers.SettingsStore

/** The device ids: ANDROID_ID, the Google Services Framework id and the DRM id. */
class StorageFacade(
    private val resolverSource: SettingsStore,
    private val storeSource: ResolverStore,
    private val fingerprintProvider: DefaultFingerProvider,
    private val threadedWrapper: ThreadedWrapper,
) {
    /**
     * Holds one id; value is null when the id is unavailable or its read threw.
     */
    class Signal(val value: String?)

    /**
     * settingsId comes from SettingsStore, gsfId from ResolverStore and cryptoId from
     * DefaultFingerProvider.
     */
    class RawData(val settingsId: Signal, val gsfId: Signal, val cryptoId: Signal)

    fun getRawData(): RawData = RawData(
        Signal(threadedWrapper.read { resolverSource.read() }),
        Signal(threadedWrapper.read { storeSource.read() }),
        Signal(threadedWrapper.read { fingerprintProvider.read() }),
    )
}
