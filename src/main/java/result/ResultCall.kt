/*
 * Wraps a call so its outcome arrives as Either<Failure, T>, always through the callback's
 * onResponse inside a successful Response. Transport errors become NetworkError for IOException
 * and RetrofitError otherwise; any response received, successful or not, is handed to
 * ResponseMapper.map.
 */
package result

import app.result.Either
import com.zallador.architecture.error.Failure
import com.zallador.domain.NetworkFailure
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

internal class ResultCall<T>(proxy: Call<T>) : CallDelegate<T, Either<Failure, T>>(proxy) {

    override fun enqueueImpl(callback: Callback<Either<Failure, T>>) {
        delegate.enqueue(object : Callback<T> {
            override fun onFailure(call: Call<T>, throwable: Throwable) {
                val networkFailure = when (throwable) {
                    is IOException -> NetworkFailure.NetworkError(throwable)
                    else -> NetworkFailure.RetrofitError(throwable)
                }

                callback.onResponse(this@ResultCall, Response.success(Either.Left(networkFailure)))
            }

            override fun onResponse(call: Call<T>, response: Response<T>) {
                val result: Either<Failure, T> = ResponseMapper.map(response)
                // Wrapped as success even when the result is a Left, so a suspend caller gets the
                // Either back instead of an exception.
                val success = Response.success(result)
                callback.onResponse(this@ResultCall, success)
            }
        })
    }

    override fun cloneDelegate() = ResultCall(delegate.clone())
}
