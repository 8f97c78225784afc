package app.pipeline

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.consumeEach
import kotlin.coroutines.CoroutineContext

abstract class StreamProcessor<I, O>(
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val bufferSize: Int = Channel.RENDEZVOUS
) {
    private var job: Job? = null

    abstract suspend fun createHandler(input: I): (suspend CoroutineScope.(Channel<O>) -> ReceiveChannel<O>)

    fun process(scope: CoroutineScope, input: I, context: CoroutineContext, response: suspend CoroutineScope.(O) -> Unit) {
        job = scope.launch(dispatcher) {
            // Each process call hands its handler a new channel of bufferSize capacity; with the
            // default RENDEZVOUS capacity a send suspends until the item is received.
            val channel = Channel<O>(bufferSize)
            val receiver = createHandler(input)(this, channel)

            // consumeEach cancels the receiver when the loop ends; response runs in context, not
            // on dispatcher.
            receiver.consumeEach { inputItem ->
                withContext(context) {
                    response(inputItem)
                }
            }
        }
    }
}
