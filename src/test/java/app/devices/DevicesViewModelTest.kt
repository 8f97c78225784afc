package app.devices

import account.DataSource
import account.UpdateSpocValue
import android.os.Looper
import app.di.provider.DeviceRepositoryImpl
import app.result.Either
import app.source.GetDevices
import app.source.RemoveDevice
import app.source.SaveDevice
import com.zallador.architecture.error.Failure
import com.zallador.domain.DataNotAvailable
import com.zallador.services.PairingTestApp
import crypto.LoadSecretKeyUseCase
import crypto.StoreKeyUseCase
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import model.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The paired-devices list: removing a PC drops its row and its pairing key, and the list loads again empty.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PairingTestApp::class)
class DevicesViewModelTest {
    private val noConfig = object : DataSource {
        override suspend fun fetchToken(environment: String): Either<Failure, String> = Either.Left(DataNotAvailable)
        override suspend fun storeToken(token: String): Either<Failure, String> = Either.Left(DataNotAvailable)
        override suspend fun clearToken(): Either<Failure, String> = Either.Left(DataNotAvailable)
        override suspend fun getResultCode(environment: String, key: String): Either<Failure, Int> = Either.Left(DataNotAvailable)
        override suspend fun validateKey(publicKey: String): Either<Failure, String> = Either.Left(DataNotAvailable)
    }

    private fun until(condition: () -> Boolean) {
        for (wait in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
    }

    @Test
    fun removingThePairedPcEmptiesTheListAndDropsItsKey() {
        val app = RuntimeEnvironment.getApplication() as PairingTestApp
        val devices = DeviceRepositoryImpl(app.database.getProIdDao())
        val keys = app.ble.repository
        runBlocking(Dispatchers.IO) {
            SaveDevice(devices).execute(Device("uuid-p", "uuid-w", "Office PC", 1000))
            StoreKeyUseCase(keys).execute(StoreKeyUseCase.Input("uuid-p", SecretKeySpec(ByteArray(32), "AES")))
        }
        val viewModel = DevicesViewModel(GetDevices(devices), UpdateSpocValue(noConfig), RemoveDevice(devices, keys))

        viewModel.onCreate2(null, null)
        until { viewModel.devicesLiveData.value?.size == 1 }
        viewModel.removeDevice(viewModel.devicesLiveData.value!![0])
        until { viewModel.devicesLiveData.value?.isEmpty() == true }

        assertEquals(emptyList<Device>(), viewModel.devicesLiveData.value)
        assertTrue(runBlocking { LoadSecretKeyUseCase(keys).execute("uuid-p") } is Either.Left)
    }
}
