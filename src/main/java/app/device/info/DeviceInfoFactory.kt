/*
 * Builds and caches one IdResolver assembled from device data sources: getInstance returns the
 * cached resolver or creates it under a class lock. createComponent wires a device monitor, build
 * info, storage, package info and policy checker from the system services, content resolver,
 * package manager and resources of the given Context. Every helper returns a newly constructed
 * object, or null for codecs on older platforms, so a source used by two collaborators, such as
 * the device policy source, exists as two separate instances. The stored configuration and
 * security provider are shared state that the helpers read, so createComponent sets them before
 * any helper runs.
 */
package app.device.info

import app.fingerprint.FingerprintConfiguration
import app.fingerprint.identifiers.DefaultFingerProvider
import app.fingerprint.identifiers.ResolverStore
import app.fingerprint.identifiers.SettingsStore
import app.fingerprint.info.build.BuildInfoProvider
import app.fingerprint.info.device.DeviceMonitor
import app.fingerprint.info.packages.PackageInfoProvider
import app.fingerprint.info.policy.PolicyChecker
import app.fingerprint.info.storage.StorageFacade
import app.fingerprint.security.provider.DefaultSecurityProvider
import app.fingerprint.security.provider.SecurityProvider
import app.fingerprint.sources.ActivityManagerDataSource
import app.fingerprint.sources.BuildInfoDataSource
import app.fingerprint.sources.CodecListDataSource
import app.fingerprint.sources.ContextDataSource
import app.fingerprint.sources.DefaultHandler
import app.fingerprint.sources.DevicePolicyDataSource
import app.fingerprint.sources.FeatureSet
import app.fingerprint.sources.FeatureSetImpl
import app.fingerprint.sources.FingerprintSensorDataSource
import app.fingerprint.sources.InputDevicesDataSource
import app.fingerprint.sources.MediaInfoDataSource
import app.fingerprint.sources.MemoryInfoDataSource
import app.fingerprint.sources.MemoryInfoDataSourceImpl
import app.fingerprint.sources.PackageManagerDataSource
import app.fingerprint.sources.SensorDataSource
import app.fingerprint.sources.SettingsDataSource
import app.security.StringDecoder

import android.app.ActivityManager
import android.app.KeyguardManager
import android.app.admin.DevicePolicyManager
import android.content.Context
import android.hardware.SensorManager
import android.hardware.input.InputManager
import android.media.MediaCodecList
import android.media.RingtoneManager
import android.os.Build
import android.os.Environment
import android.os.StatFs

import androidx.core.hardware.fingerprint.FingerprintManagerCompat

/**
 * Factory that provides instances of ID Resolver
 */
internal object DeviceInfoFactory {

    /**
     * Cached resolver; null until the first getInstance call, and again after a configuration
     * change until the next creation.
     */
    private var component: IdResolver? = null
    /**
     * Configuration the cache was built with; compared by equals in getInstance and replaced in
     * createComponent.
     */
    private var config: FingerprintConfiguration = FingerprintConfiguration(3)
    /**
     * Provider handed to every collaborator that takes one; createComponent overwrites it from the
     * configuration before the collaborators are built.
     */
    private var securityProvider: SecurityProvider =
        DefaultSecurityProvider()

    /**
     * Returns the cached resolver when the configuration equals the one it was built with,
     * otherwise clears the cache and builds a new one. The null check is repeated inside the lock
     * so that, of two callers that both saw null, only the first creates an instance and the
     * second reuses it.
     */
    @JvmStatic
    fun getInstance(context: Context, configuration: FingerprintConfiguration): IdResolver {
        // A different configuration invalidates the cached instance.
        if (this.config != configuration) {
            this.component = null
        }
        if (this.component == null) {
            synchronized(this::class.java) {
                if (this.component == null) {
                    this.component = createComponent(context, configuration)
                }
            }
        }
        // Non-null here because the block above either found an instance or stored one.
        return this.component!!
    }

    private fun createComponent(context: Context, configuration: FingerprintConfiguration): IdResolver {
        // Both fields must be set before the helpers below run, since they read
        // config.threadedWrapper() and securityProvider; reversing the order would wire in the
        // previous configuration's values.
        this.config = configuration
        this.securityProvider = configuration.securityProvider()

        // Arguments are evaluated left to right, so the device monitor's system services are
        // fetched first and the policy checker's last; the configuration itself is passed on
        // unchanged.
        return IdResolverImpl(
            createDeviceMonitor(context),
            createBuildProvider(context),
            createStorage(context),
            createPackageInfo(context),
            createPolicyChecker(context),
            configuration
        )
    }

    /**
     * resolverSource receives the SettingsStore and storeSource the ResolverStore; both wrap the
     * same content resolver.
     */
    private fun createStorage(context: Context): StorageFacade {
        return StorageFacade(
            resolverSource = createSettingsStore(context),
            storeSource = createResolverStore(context),
            fingerprintProvider = createDefaultProvider(),
            threadedWrapper = config.threadedWrapper()
        )
    }

    private fun createDefaultProvider() = DefaultFingerProvider()

    private fun createDefaultHandler() = DefaultHandler()

    /**
     * Combines settings, media, device policy and fingerprint sources; its device policy source is
     * a separate instance from the one given to BuildInfoProvider.
     */
    private fun createPolicyChecker(context: Context): PolicyChecker {
        return PolicyChecker(
            secureSensor = createSecureSettings(context),
            contentHandler = createMediaInfo(context),
            storeChecker = createSecurityInfo(context),
            fingerprintSensor = createFingerprintSensor(context),
            provider = securityProvider,
            threadedWrapper = config.threadedWrapper()
        )
    }

    private fun createFingerprintSensor(context: Context): FingerprintSensorDataSource {
        val source = FingerprintManagerCompat.from(context)
        return FingerprintSensorDataSource(source)
    }

    private fun createActivityInfo(context: Context): ActivityManagerDataSource {
        // The cast requires the looked-up service to be an ActivityManager; a null result or
        // another type makes the cast throw, and the same holds for the other getSystemService
        // casts here.
        val source = context.getSystemService(StringDecoder.decode("")) as ActivityManager
        return ActivityManagerDataSource(source)
    }

    private fun createSettingsStore(context: Context): SettingsStore {
        // The !! turns a null content resolver into a NullPointerException at construction time,
        // unlike createSecureSettings, which passes it on unchecked.
        return SettingsStore(contentResolver = context.contentResolver!!)
    }

    private fun createDeviceMonitor(context: Context): DeviceMonitor {
        // Every argument is built here, so the monitor gets its own handler, sensor, input,
        // feature and activity sources; activityInfo receives the ContextDataSource and activity
        // the ActivityManager source.
        return DeviceMonitor(
            buildInfo = createBuildInfo(),
            storageInfo = createStorageInfo(context),
            idResolver = createDefaultHandler(),
            sensorProvider = createSensorInfo(context),
            inputInfo = createInputInfo(context),
            activityInfo = createContextInfo(context),
            featureHandler = createFeatureSet(),
            activity = createActivityInfo(context),
            provider = securityProvider,
            threadedWrapper = config.threadedWrapper()
        )
    }

    private fun createInputInfo(context: Context): InputDevicesDataSource {
        val source = context.getSystemService(StringDecoder.decode("")) as InputManager
        return InputDevicesDataSource(source)
    }

    /**
     * Wraps the package manager with the shared security provider and a threaded wrapper from the
     * current configuration.
     */
    private fun createPackageInfo(context: Context): PackageInfoProvider {
        return PackageInfoProvider(
            packageSource = createPackageSource(context),
            provider = securityProvider,
            threadedWrapper = config.threadedWrapper()
        )
    }

    private fun createStorageInfo(context: Context): MemoryInfoDataSource {
        val source = context.getSystemService(StringDecoder.decode("")) as ActivityManager
        // Internal figures come from the filesystem holding Environment.getRootDirectory(), the
        // system root, not the app's data directory.
        val internalSource = StatFs(Environment.getRootDirectory().absolutePath)
        // External storage is optional; without an external files dir there is no StatFs for it.
        val externalSource =
            context.getExternalFilesDir(null)?.absolutePath?.let { StatFs(it) }

        // externalSource may be null, so MemoryInfoDataSourceImpl must accept a missing external
        // volume.
        return MemoryInfoDataSourceImpl(
            source = source,
            internalSource = internalSource,
            externalSource = externalSource
        )
    }

    /**
     * codecProvider is null below Lollipop, so BuildInfoProvider is built with or without codec
     * data depending on the platform level.
     */
    private fun createBuildProvider(context: Context): BuildInfoProvider {
        return BuildInfoProvider(
            idResolver = createDefaultHandler(),
            codecProvider = createMediaCodecInfo(),
            sensorProvider = createSecurityInfo(context),
            provider = securityProvider,
            threadedWrapper = config.threadedWrapper()
        )
    }

    private fun createPackageSource(context: Context): PackageManagerDataSource {
        return PackageManagerDataSource(source = context.packageManager)
    }

    private fun createSensorInfo(context: Context): SensorDataSource {
        val source = context.getSystemService(StringDecoder.decode("")) as SensorManager
        return SensorDataSource(source)
    }

    private fun createSecureSettings(context: Context): SettingsDataSource {
        return SettingsDataSource(contentResolver = context.contentResolver)
    }

    private fun createMediaInfo(context: Context): MediaInfoDataSource {
        // The !! makes a Context without resources fail here; the source keeps the Configuration
        // object current at creation.
        return MediaInfoDataSource(
            source = RingtoneManager(context),
            assets = context.assets,
            configuration = context.resources!!.configuration
        )
    }

    private fun createSecurityInfo(context: Context): DevicePolicyDataSource {
        // Both services come from getSystemService lookups, and each cast fails if its lookup
        // returns null or a different type.
        val source = context.getSystemService(StringDecoder.decode("")) as DevicePolicyManager
        val internalSource =
            context.getSystemService(StringDecoder.decode("")) as KeyguardManager
        return DevicePolicyDataSource(
            source = source,
            internalSource = internalSource
        )
    }

    private fun createBuildInfo() = BuildInfoDataSource()

    private fun createResolverStore(context: Context): ResolverStore {
        return ResolverStore(contentResolver = context.contentResolver!!)
    }

    private fun createFeatureSet(): FeatureSet = FeatureSetImpl()

    /**
     * MediaCodecList(ALL_CODECS) exists only from API 21; on API 19, for example, the check fails
     * and null is returned without calling the constructor.
     */
    private fun createMediaCodecInfo(): CodecListDataSource? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) CodecListDataSource(
            source = MediaCodecList(
                MediaCodecList.ALL_CODECS
            )
        ) else null
    }

    /**
     * The Context passed to getInstance is stored as given; nothing here converts it to the
     * application context.
     */
    private fun createContextInfo(context: Context) = ContextDataSource(applicationContext = context)
}
