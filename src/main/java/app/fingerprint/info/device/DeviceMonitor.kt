/*
 * Feeds ten hardware signals to SignalGroup, which reads each through ThreadedWrapper, joins them
 * with "|" and hashes the string. A change in maker, model, RAM, storage, CPU, sensors, input
 * devices, density, ABIs or GLES version therefore changes the fingerprint.
 */
package app.fingerprint.info.device

import app.fingerprint.SignalGroup
import app.fingerprint.ThreadedWrapper
import app.fingerprint.security.provider.SecurityProvider
import app.fingerprint.sources.ActivityManagerDataSource
import app.fingerprint.sources.BuildInfoDataSource
import app.fingerprint.sources.ContextDataSource
import app.fingerprint.sources.DefaultHandler
import app.fingerprint.sources.FeatureSet
import app.fingerprint.sources.InputDevicesDataSource
import app.fingerprint.sources.MemoryInfoDataSource
import app.fingerprint.sources.SensorDataSource

/** Hardware signals. */
class DeviceMonitor(
    private val buildInfo: BuildInfoDataSource,
    private val storageInfo: MemoryInfoDataSource,
    private val idResolver: DefaultHandler,
    private val sensorProvider: SensorDataSource,
    private val inputInfo: InputDevicesDataSource,
    private val activityInfo: ContextDataSource,
    private val featureHandler: FeatureSet,
    private val activity: ActivityManagerDataSource,
    provider: SecurityProvider,
    threadedWrapper: ThreadedWrapper,
) : SignalGroup(provider, threadedWrapper) {
    /**
     * Reordering, adding or removing entries changes every fingerprint this group gives, because
     * order sets the hash input; cpuInfo reads /proc/cpuinfo and may throw, which turns into an
     * empty field.
     */
    override fun signals(): List<() -> Any?> = listOf(
        { buildInfo.manufacturer() }, { buildInfo.model() }, { storageInfo.totalRam() },
        { storageInfo.totalInternalStorage() }, { idResolver.cpuInfo() }, { sensorProvider.sensors() },
        { inputInfo.inputDevices() }, { activityInfo.screenDensity() }, { featureHandler.abis() },
        { activity.glesVersion() },
    )
}
