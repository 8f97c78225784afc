package app.feedback.api

import app.result.Either
import com.zallador.architecture.error.Failure
import com.zallador.data.feedback.remote.entities.FeedbackEntity
import com.zallador.data.feedback.remote.entities.FeedbackRequest
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * Retrofit definition of the API for helpdesk tickets
 */
interface FeedbackApi {

    /**
     * Sends feedback to api and if [FeedbackEntity] isn't returned it results in [Failure]
     */
    @Headers("Accept: application/json")
    @POST("/api/v1/tickets")
    suspend fun sendFeedback(@Body request: FeedbackRequest): Either<Failure, FeedbackEntity>
}
