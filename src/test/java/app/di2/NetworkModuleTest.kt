/*
 * Wires NetworkModule's OkHttp and Retrofit builders to a local BackendServer. It sends one
 * FeedbackRequest through RetrofitFeedbackApi and expects the ticket id the backend answers.
 */
package app.di2

import android.app.Application
import app.feedback.RetrofitFeedbackApi
import app.result.Either
import backend.BackendServer
import com.zallador.data.feedback.remote.entities.ContactInfo
import com.zallador.data.feedback.remote.entities.FeedbackRequest
import com.zallador.data.feedback.remote.entities.Log
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import result.ResultConfig

/** The JSON Retrofit builder sends a feedback ticket and reads the server's answer back as Either. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NetworkModuleTest {

    @Test
    fun feedbackTicketRoundTrip() {
        // Port 0 lets the server take a free port, which port() reads back. use closes the server
        // when the block ends, even on failure.
        BackendServer.start(0).use { backend ->
            val module = NetworkModule()
            // The configured builder gets the backend's socket factory and trust manager, so the
            // backend's TLS certificate is accepted.
            val client = module.provideConfiguredOkHttpBuilder(ResultConfig())
                .sslSocketFactory(backend.trustingContext().socketFactory, backend.trustManager()).build()
            val retrofit = module.provideRetrofitBuilder(module.provideJson()).client(client)
                .baseUrl("https://feedback.example:${backend.port()}").build()

            val result = runBlocking {
                RetrofitFeedbackApi(retrofit).sendFeedback(FeedbackRequest(ContactInfo("anna@bank.example"), "hi", Log("log"), "sys"))
            }

            // A Left result fails here with a ClassCastException rather than an assertion message.
            assertEquals("T1", (result as Either.Right).right.ticketId)
        }
    }
}
