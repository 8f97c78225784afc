/*
 * Wraps a call whose body is ignored and reports only success or failure as Either<Failure, Unit>.
 * Every outcome reaches the caller through onResponse inside a successful Response, so the
 * caller's onFailure is never invoked: transport errors become NetworkError for IOException or
 * RetrofitError otherwise, and a non-2xx reply becomes HttpError with its status code and error
 * body text.
 */
package result

import app.result.Either
import com.zallador.architecture.error.Failure
import com.zallador.domain.NetworkFailure
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

internal class HttpResultCall<T>(proxy: Call<T>) :
    CallDelegate<T, Either<Failure, Unit>>(proxy) {

    override fun enqueueImpl(callback: Callback<Either<Failure, Unit>>) {
        delegate.enqueue(object : Callback<T> {
            override fun onFailure(call: Call<T>, throwable: Throwable) {
                val networkFailure = when (throwable) {
                    is IOException -> NetworkFailure.NetworkError(throwable)
                    else -> NetworkFailure.RetrofitError(throwable)
                }

                callback.onResponse(this@HttpResultCall, Response.success(Either.Left(networkFailure)))
            }

            override fun onResponse(call: Call<T>, response: Response<T>) {
                val networkFailure = when (response.isSuccessful) {
                    true -> Either.Right(Unit)
                    false -> Either.Left(NetworkFailure.HttpError(response.code(), response.errorBody()?.string()))
                }

                callback.onResponse(this@HttpResultCall, Response.success(networkFailure))
            }
        })
    }

    /**
     * Clones the underlying call, since a Retrofit call can run only once.
     */
    override fun cloneDelegate() = HttpResultCall(delegate.clone())
}
