/*
 * Implements FeedbackApi by forwarding each sendFeedback call to a Retrofit-generated client,
 * which is created on the first call and then reused.
 */
package app.feedback

import app.feedback.api.FeedbackApi
import app.result.Either
import com.zallador.architecture.error.Failure
import com.zallador.data.feedback.remote.entities.FeedbackEntity
import com.zallador.data.feedback.remote.entities.FeedbackRequest
import retrofit2.Retrofit

class RetrofitFeedbackApi(private val retrofit: Retrofit) : FeedbackApi {

    private val apiLazy = lazy { retrofit.create(FeedbackApi::class.java) }
    private val api by apiLazy

    override suspend fun sendFeedback(request: FeedbackRequest): Either<Failure, FeedbackEntity> =
        api.sendFeedback(request)
}
