package result

import okhttp3.Request
import retrofit2.Call
import retrofit2.Callback

/**
 * Exposes a Call<TIn> as a Call<TOut>. Cancellation, cancel state and the request are forwarded to
 * the wrapped call.
 */
internal abstract class CallDelegate<TIn, TOut>(protected val delegate: Call<TIn>) : Call<TOut> {
    final override fun enqueue(callback: Callback<TOut>) = enqueueImpl(callback)
    abstract fun enqueueImpl(callback: Callback<TOut>)
    override fun isCanceled(): Boolean = delegate.isCanceled
    final override fun clone(): Call<TOut> = cloneDelegate()
    abstract fun cloneDelegate(): Call<TOut>
    override fun cancel() = delegate.cancel()
    override fun request(): Request = delegate.request()
}
