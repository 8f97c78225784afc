package app.preferences

import activation.di.ActivationStorage
import app.result.Either
import com.zallador.architecture.error.Failure
import com.zallador.domain.DataNotAvailable
import java.util.UUID

/**
 * The pairing identity: the mobile UUID the phone advertises over BLE, in the plain store, and
 * the device token ("tenant:instanceId") it was paired under, in the encrypted store.
 */
class DeviceInfoRepository(
    private val preferences: Preferences,
    private val encryptedPreferences: Preferences,
) : ActivationStorage {

    override suspend fun loadDeviceToken(): Either<Failure, String> =
        encryptedPreferences.getString(DEVICE_TOKEN)?.let { Either.Right(it) } ?: Either.Left(DataNotAvailable)

    override fun saveDeviceToken(deviceToken: String?) = encryptedPreferences.putString(DEVICE_TOKEN, deviceToken)

    override suspend fun generateInstanceId(): Either<Failure, UUID> =
        preferences.getString(MOBILE_UUID)?.let { Either.Right(UUID.fromString(it)) } ?: Either.Left(DataNotAvailable)

    override suspend fun saveInstanceId(instanceId: UUID) = preferences.putString(MOBILE_UUID, instanceId.toString())

    /** Forgets the device token; the mobile UUID stays. */
    override fun reset() = saveDeviceToken(null)

    /** Stores the user's consent (its one caller is ActivationViewModel's setConsentGranted), which AppPreferences.hasTalsecConsent reads. */
    override fun clear() = preferences.putBoolean(TALSEC_CONSENT, true)

    private companion object {
        const val DEVICE_TOKEN = "DEVICE_TOKEN"
        const val MOBILE_UUID = "MOBILE_UUID"
        const val TALSEC_CONSENT = "talsec_consent"
    }
}
