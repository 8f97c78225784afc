/*
 * Forwards each line from OkHttp's HttpLoggingInterceptor to Timber at debug level.
 */
package result

import okhttp3.logging.HttpLoggingInterceptor
import timber.log.Timber

internal class TimberLogger : HttpLoggingInterceptor.Logger {
    override fun log(message: String) = Timber.d(message)
}
