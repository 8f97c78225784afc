/*
 * Runs the device pairing flow for a screen. Each public method starts a use case inside
 * viewModelScope and reports its outcome through a LiveData. pairDevice and confirmTransaction
 * first look up transaction data by id. They then either finish authentication or send an
 * UNAUTHORISED token-provider response to the device address held in that data. Results are posted
 * from Dispatchers.IO, so postValue is used rather than setting the value directly.
 */
package app.di.factory

import activation.di.ClearRepositoryUseCase
import activation.di.GenerateMobileUuidUseCase
import activation.di.SaveTenantInstanceUseCase
import api.errors.TokenProviderResponse
import app.auth.finish.FinishAuthUseCase
import app.auth2.SendCommandUseCase
import app.auth3.TokenProviderError
import app.livedata.SingleLiveEvent
import app.pipeline.DefaultInstance
import app.result.Either
import app.source.RemoveAllDevices
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zallador.architecture.error.Failure
import crypto.GetDeviceInfoUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Abstract so subclasses can add a way to reach the devices. Every use case is held privately and
 * shared by the methods below.
 */
abstract class PairingViewModel(
    private val pairDeviceStep2: FinishAuthUseCase,
    private val initializeMobileUUID: GenerateMobileUuidUseCase,
    private val setupExternalId: SaveTenantInstanceUseCase,
    private val removeAllDevices: RemoveAllDevices,
    private val removeExternalId: ClearRepositoryUseCase,
    private val sendTokenProviderResponse: SendCommandUseCase,
    private val getTransactionData: GetDeviceInfoUseCase
) : ViewModel() {

    /**
     * Protected so subclasses can post loading changes; no method in this class posts to it, and
     * getLoading exposes only the read-only view.
     */
    protected val _loading = SingleLiveEvent<Boolean>()
    private val loading: LiveData<Boolean> = _loading

    /**
     * A single event instance per ViewModel. Every call to pairDevice returns this same object, so
     * an observer from an earlier call also receives later results.
     */
    private val _pairResult: SingleLiveEvent<Either<Failure, Unit>> = SingleLiveEvent()
    private val _pairingConfirmed: SingleLiveEvent<Boolean> = SingleLiveEvent()

    /**
     * Returns at once; the value arrives later from the launched coroutine. When transaction data
     * is found, it posts the result of FinishAuthUseCase built from the transaction's auth id,
     * token type and device address.
     */
    fun pairDevice(transactionId: String): LiveData<Either<Failure, Unit>> {
        viewModelScope.launch(Dispatchers.IO) {
            when (val trData = getTransactionData.execute(transactionId)) {
                is Either.Left -> {
                    Timber.v("Transaction data not found: $trData")
                    _pairResult.postValue(Either.Right(Unit))
                }
                is Either.Right -> {
                    val transactionData = trData.right
                    val authParams = FinishAuthUseCase.Params(
                        transactionData.authId,
                        transactionData.tokenType,
                        transactionData.deviceAddress
                    )
                    val deviceData = pairDeviceStep2.execute(authParams)
                    _pairResult.postValue(deviceData)
                }
            }
        }
        return _pairResult
    }

    /**
     * Runs on viewModelScope's default main dispatcher. The response is only logged and is not
     * exposed to observers.
     */
    fun initMobileUuid() {
        viewModelScope.launch {
            val response = initializeMobileUUID.execute(DefaultInstance)
            Timber.v("New mobile UUID initialized: $response")
        }
    }

    fun getLoading(): LiveData<Boolean> {
        return loading
    }

    /**
     * Sends a rejection to the device, because the response carries
     * TokenProviderError.UNAUTHORISED. Posts false only when sending fails, and true when it
     * succeeds or when no transaction data exists for the id.
     */
    fun confirmTransaction(transactionId: String): LiveData<Boolean> {
        viewModelScope.launch(Dispatchers.IO) {
            when (val trData = getTransactionData.execute(transactionId)) {
                is Either.Left -> {
                    Timber.v("Transaction data not found: $trData")
                    _pairingConfirmed.postValue(true)
                }
                is Either.Right -> {
                    val transactionData = trData.right
                    val rejectionResponse = sendTokenProviderResponse.execute(
                        SendCommandUseCase.Params(
                            transactionData.deviceAddress,
                            TokenProviderResponse(
                                error = TokenProviderError.UNAUTHORISED
                            )
                        )
                    )
                    when (rejectionResponse) {
                        is Either.Left -> {
                            val failure = rejectionResponse.left
                            _pairingConfirmed.postValue(false)
                        }
                        is Either.Right -> {
                            _pairingConfirmed.postValue(true)
                        }
                    }
                }
            }
        }
        // Returns the same shared event object on every call, as pairDevice does.
        return _pairingConfirmed
    }

    /**
     * Passes viewModelScope to dispatch, so the work is tied to this ViewModel's lifetime; the
     * callback only logs.
     */
    fun removeAllDevices() {
        removeAllDevices.dispatch(viewModelScope, DefaultInstance) { Timber.v("Devices removed!") }
    }

    fun removeExternalId() {
        removeExternalId.dispatch(viewModelScope, DefaultInstance) { Timber.v("External ID removed!") }
    }

    /**
     * The result of saving the tenant instance is discarded.
     */
    fun setupExternalId() {
        viewModelScope.launch { setupExternalId.execute(DefaultInstance) }
    }
}
