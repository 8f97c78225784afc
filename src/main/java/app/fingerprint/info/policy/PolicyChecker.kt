/*
 * Hashes seven device-state signals: the developer-options and ADB flags, ringtone, locales, font
 * scale, whether the device is secured, and whether fingerprint hardware is present.
 */
package app.fingerprint.info.policy

import app.fingerprint.SignalGroup
import app.fingerprint.ThreadedWrapper
import app.fingerprint.security.provider.SecurityProvider
import app.fingerprint.sources.DevicePolicyDataSource
import app.fingerprint.sources.FingerprintSensorDataSource
import app.fingerprint.sources.MediaInfoDataSource
import app.fingerprint.sources.SettingsDataSource

/** Device-state signals: settings, locale, lock and biometrics. */
class PolicyChecker(
    private val secureSensor: SettingsDataSource,
    private val contentHandler: MediaInfoDataSource,
    private val storeChecker: DevicePolicyDataSource,
    private val fingerprintSensor: FingerprintSensorDataSource,
    provider: SecurityProvider,
    threadedWrapper: ThreadedWrapper,
) : SignalGroup(provider, threadedWrapper) {
    /**
     * A user toggling ADB or changing locale or font scale changes this group's fingerprint; each
     * value becomes text through toString, so Booleans give "true" or "false" and null gives
     * empty.
     */
    override fun signals(): List<() -> Any?> = listOf(
        { secureSensor.developmentEnabled() }, { secureSensor.adbEnabled() }, { contentHandler.ringtone() },
        { contentHandler.locales() }, { contentHandler.fontScale() }, { storeChecker.isDeviceSecure() },
        { fingerprintSensor.isHardwareDetected() },
    )
}
