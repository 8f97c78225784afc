/*
 * Keeps a LiveData list of devices loaded through GetDevices and reloads it after each removal.
 * Loading starts in onCreate2, where the use case gets viewModelScope and DefaultInstance and its
 * result is posted to devicesSource. removeDevice runs RemoveDevice in the same scope and starts a
 * fresh load in its callback, so the list is fetched again rather than edited locally. sendRequest
 * passes two colour strings to the update use case.
 */
package app.devices

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import account.UpdateSpocValue
import com.zallador.architecture.error.Failure
import model.Device
import app.pipeline.DefaultInstance
import app.result.Either
import app.source.GetDevices
import app.source.RemoveDevice
import app.viewmodel2.BaseViewModel

class DevicesViewModel(private val getDevices: GetDevices,
                       private val getColor: UpdateSpocValue,
                       private val removeDevice: RemoveDevice) : BaseViewModel() {

    private val devicesSource = MutableLiveData<List<Device>>()

    val devicesLiveData: LiveData<List<Device>> = devicesSource

    override fun onCreate2(savedState: Bundle?, args: Bundle?) {
        super.onCreate2(savedState, args)
        loadDevices()
    }

    private fun loadDevices() {
        getDevices(viewModelScope, DefaultInstance) {
            // postValue, unlike setValue, lets the callback deliver the list from any thread.
            devicesSource.postValue(it)
        }
    }

    suspend fun sendRequest(lightColor: String, darkColor: String): Either<Failure, Int> =
        getColor(UpdateSpocValue.Params(lightColor, darkColor))

    fun removeDevice(item: Device) {
        // This three-argument call matches the RemoveDevice property's invoke, not this
        // one-argument method. Its callback reloads the whole list.
        removeDevice(viewModelScope, item){
            loadDevices()
        }
    }
}
