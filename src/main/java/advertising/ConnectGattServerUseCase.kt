/*
 * Runs a pairing sequence as a stream. The handler launches a coroutine in the given scope and
 * returns the same channel at once, so callers receive events while the work goes on. Repository
 * results are collected into the channel first. Only a Right from that step leads to fetching the
 * stored mobile UUID, and only a Right UUID is passed to GATT server initialization. The first
 * Left at any stage is offered to the channel and ends the chain.
 */
package advertising

import activation.di.GetStoredUuidUseCase
import app.pipeline.DefaultInstance
import app.pipeline.StreamProcessor
import app.result.Either
import app.serialization.DeviceEvent
import com.zallador.architecture.error.Failure
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.launch

/**
 * Collects the repository results into the channel, then initializes the GATT server
 * with the mobile UUID; any failure is offered to the channel
 */
class ConnectGattServerUseCase(
        private val repository: AdvertiserApi,
        private val initGattServer: PairingInitUseCase,
        private val mobileUuidProvider: GetStoredUuidUseCase
) : StreamProcessor<DefaultInstance, Either<Failure, DeviceEvent>>() {
    override suspend fun createHandler(input: DefaultInstance): suspend CoroutineScope.(Channel<Either<Failure, DeviceEvent>>) -> ReceiveChannel<Either<Failure, DeviceEvent>> = { channel ->
        launch {
            // trySend never suspends, so a failure offered to a full or closed channel is dropped.
            when (val result = repository.collectResults(channel)) {
                is Either.Left -> channel.trySend(result)
                is Either.Right -> {
                    when (val uuid = mobileUuidProvider.invoke(DefaultInstance)) {
                        is Either.Left -> channel.trySend(uuid)
                        is Either.Right -> {
                            // A successful GATT init sends nothing, so only failures from the last
                            // two steps reach the channel.
                            when (val gattResult = initGattServer.invoke(uuid.right)) {
                                is Either.Left -> channel.trySend(gattResult)
                                is Either.Right -> Unit
                            }
                        }
                    }
                }
            }
        }
        channel
    }
}
