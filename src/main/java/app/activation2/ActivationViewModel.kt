/*
 * Holds the active activation flow and sends it to observers on request. The flow enum is restored
 * by name from saved state under the key "flow". refreshFlow starts a coroutine that first runs
 * the reset use case with DefaultInstance and then publishes the flow through a single-shot live
 * event. sendRequest passes two colour strings to the update use case and returns its Either.
 */
package app.activation2

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import account.UpdateSpocValue
import com.zallador.architecture.error.Failure
import app.error.factory.ResetUseCase
import kotlinx.coroutines.launch
import app.livedata.SingleLiveEvent
import app.pipeline.DefaultInstance
import app.result.Either
import app.viewmodel2.BaseViewModel

class ActivationViewModel(private val getColor: UpdateSpocValue,
                          private val setConsentGranted: ResetUseCase) : BaseViewModel() {

    private val flowSource = SingleLiveEvent<ActivationFlow>()

    val flowLiveData: LiveData<ActivationFlow> = flowSource

    /**
     * Assigned only in onCreate2 from saved state, and refreshFlow reads it.
     */
    private lateinit var activationFlow: ActivationFlow

    override fun onCreate2(savedState: Bundle?, args: Bundle?) {
        super.onCreate2(savedState, args)
        savedState?.getString(FLOW)?.let {
            // enumValueOf maps the stored name back, so "MANUAL_V2" gives
            // ActivationFlow.MANUAL_V2. A name that is not in the enum throws
            // IllegalArgumentException.
            activationFlow = enumValueOf(it)
        }
    }

    suspend fun sendRequest(lightColor: String, darkColor: String): Either<Failure, Int> =
            getColor(UpdateSpocValue.Params(lightColor, darkColor))

    enum class ActivationFlow{
        QR,
        MANUAL_V1,
        MANUAL_V2,
        MANUAL_AC
    }

    fun refreshFlow(){
        viewModelScope.launch {
            // This runs before the flow is published in the same coroutine, so observers get the
            // value only after it.
            setConsentGranted(DefaultInstance)
            flowSource.setValue(activationFlow)
        }
    }

    companion object {
        private const val FLOW = "flow"
    }
}
