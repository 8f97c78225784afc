/*
 * Backs a feedback screen. submitFeedback sends an email report and exposes the loading state and
 * the result as LiveData. getColor is a plain suspend pass-through to UpdateSpocValue and touches
 * no LiveData.
 */
package app.ui.factory

import account.UpdateSpocValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.ErrorReportUseCase
import app.result.Either
import app.viewmodel2.BaseViewModel
import com.zallador.architecture.error.Failure

class FeedbackViewModel(
    private val getColor: UpdateSpocValue,
    private val sendFeedback: ErrorReportUseCase
) : BaseViewModel()
{
    /**
     * Set through value rather than postValue, so showLoading and hideLoading must be called on
     * the main thread.
     */
    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading

    private val _feedbackResult = MutableLiveData<Either<Failure, String>>()
    val feedbackResult: LiveData<Either<Failure, String>> = _feedbackResult

    private fun showLoading() {
        _loading.value = true
    }

    private fun hideLoading() {
        _loading.value = false
    }

    /**
     * The caller supplies the coroutine, and failures come back as Left rather than being posted.
     */
    suspend fun getColor(
        deviceId: String,
        rand1: String
    ): Either<Failure, Int> {

        return getColor.execute(
            UpdateSpocValue.Params(deviceId, rand1)
        )
    }

    /**
     * Loading turns on before dispatch and off in the callback, just before the result is stored.
     * The callback assigns value directly, so it must run on the main thread.
     */
    fun submitFeedback(email: String, description: String) {
        showLoading()
        sendFeedback.dispatch(
            viewModelScope,
            ErrorReportUseCase.EmailReport(
                email,
                description
            )
        ) { result ->
            hideLoading()
            _feedbackResult.value = result
        }
    }
}
