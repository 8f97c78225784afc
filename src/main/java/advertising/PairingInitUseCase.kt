/*
 * Collects pairing details and passes them, with the given UUID, to
 * AdvertiserApi.setAdvertisingData, returning its Either unchanged. Device name, token, user id
 * and language become bytes in the platform default charset, and a fixed version byte is added.
 */
package advertising

import activation.di.GetStoredStringUseCase
import app.pipeline.DefaultInstance
import app.pipeline.TaskRunner
import app.result.Either
import app.result.getOrElse
import app.usecase.LanguageCodeUseCase
import app.usecase.LocalStorage
import app.usecase.ProtocolHeaderUseCase
import com.zallador.architecture.error.Failure
import java.util.UUID

class PairingInitUseCase(
    private val repository: AdvertiserApi,
    private val getDeviceName: GetStoredStringUseCase,
    private val mobileRepository: LocalStorage,
    private val getProtocolVersion: ProtocolHeaderUseCase,
    private val getLanguage: LanguageCodeUseCase
) : TaskRunner<UUID, Either<Failure, Unit>>() {
    override suspend fun runTask(input: UUID): Either<Failure, Unit> {
        // A name lookup that fails becomes an empty array, so pairing goes ahead without a name.
        val deviceName = getDeviceName.invoke(DefaultInstance).getOrElse("").toByteArray()
        val advertisingVersion = VERSION_BYTE
        val token = mobileRepository.loadToken().toByteArray()
        val userId = mobileRepository.loadUserId().toByteArray()
        // toByte keeps only the low eight bits, so a stored counter of 300 is sent as 44.
        val advertisingCounter = byteArrayOf(mobileRepository.loadCounter().toByte())
        val protocolVersion = getProtocolVersion.invoke(DefaultInstance)
        val language = getLanguage.invoke(DefaultInstance).toByteArray()
        return repository.setAdvertisingData(
            input, deviceName, advertisingVersion, token, userId, advertisingCounter,
            protocolVersion, language
        )
    }

    companion object {
        /**
         * Single byte with the value 2, sent as the advertising version.
         */
        private val VERSION_BYTE = byteArrayOf(0x2)
    }
}
