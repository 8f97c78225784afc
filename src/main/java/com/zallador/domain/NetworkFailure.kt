/*
 * Sealed set of network failures: a Retrofit throwable, an IOException, an empty body, or an HTTP
 * status code with an optional message.
 */
package com.zallador.domain

import com.zallador.architecture.error.Failure
import java.io.IOException

sealed class NetworkFailure : Failure.FeatureFailure() {
    class RetrofitError(val throwable: Throwable) : NetworkFailure()
    class NetworkError(e: IOException) : NetworkFailure()
    object EmptyBodyError : NetworkFailure()
    class HttpError(val statusCode: Int, val errorMessage: String?) : NetworkFailure()
}
