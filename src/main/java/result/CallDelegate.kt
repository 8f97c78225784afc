/*
 * Base for Call wrappers that expose a different result type: cancel, request, timeout and the
 * state queries forward to the wrapped call, while enqueue and clone are final and route to
 * enqueueImpl and cloneDelegate, which subclasses supply.
 */
package result

import okhttp3.Request
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import okio.Timeout

internal abstract class CallDelegate<TIn, TOut>(protected val delegate: Call<TIn>) : Call<TOut> {
    final override fun enqueue(callback: Callback<TOut>) = enqueueImpl(callback)
    abstract fun enqueueImpl(callback: Callback<TOut>)
    override fun isCanceled(): Boolean = delegate.isCanceled
    final override fun clone(): Call<TOut> = cloneDelegate()
    abstract fun cloneDelegate(): Call<TOut>
    override fun cancel() = delegate.cancel()
    override fun request(): Request = delegate.request()
    // Suspend calls only enqueue; a blocking execute is not offered.
    override fun execute(): Response<TOut> = throw UnsupportedOperationException("execute")
    override fun isExecuted(): Boolean = delegate.isExecuted
    override fun timeout(): Timeout = delegate.timeout()
}
