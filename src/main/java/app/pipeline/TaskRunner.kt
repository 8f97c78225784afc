/*
 * Runs a subclass's runTask either inline for suspending callers or in a coroutine launched in a
 * given scope, where the task runs on the dispatcher and its result goes to a callback.
 */
package app.pipeline

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class TaskRunner<I, O>(private val dispatcher: CoroutineDispatcher = Dispatchers.IO) {
    protected val name: String = javaClass.simpleName

    /**
     * Each dispatch call overwrites this with the job it just launched.
     */
    private var job: Job? = null

    abstract suspend fun runTask(input: I): O

    suspend fun execute(input: I): O {
        return runTask(input)
    }

    suspend operator fun invoke(input: I): O = execute(input)

    operator fun invoke(scope: CoroutineScope, input: I, response: suspend CoroutineScope.(O) -> Unit) =
        dispatch(scope, input, response)

    fun dispatch(scope: CoroutineScope, input: I, response: suspend CoroutineScope.(O) -> Unit) {
        job = scope.launch() {
            // Only runTask moves onto the dispatcher (IO by default); response then runs back in
            // the launching scope's context.
            val result = withContext(dispatcher) {
                runTask(input)
            }
            response(result)
        }
    }
}
