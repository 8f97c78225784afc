/*
 * Checks how the network layer reports failures: an HTTP error status, a connection to a port
 * where nothing listens, and a body that is not JSON. The Retrofit tests run one request through
 * the call adapter and expect a Left whose Failure names the cause. The other two tests call
 * HttpCommunicator and RestResult directly and expect their exceptions.
 */
package result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.http.HttpCommunicator;
import app.http.HttpConfig;
import app.http.HttpException;
import app.http.HttpMethod;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.result.Either;
import app.updater.VersionResponse;
import backend.BackendServer;
import com.zallador.architecture.error.Failure;
import com.zallador.domain.NetworkFailure;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import kotlin.Unit;
import net.jalvovia.RestException;
import net.jalvovia.RestResult;
import okhttp3.OkHttpClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;

/** How the network layer reports what went wrong: HTTP errors, unreachable servers, bodies that are not JSON. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkErrorsTest {

    interface Api {
        @GET("/nothing/here")
        Call<Either<Failure, Unit>> get();
    }

    private static Either<Failure, Unit> call(String baseUrl, OkHttpClient client) throws Exception {
        // Runnable::run delivers callbacks on the thread that finishes the call instead of posting
        // them to the main looper, so the blocking get below completes without idling
        // Robolectric's looper.
        Api api = new Retrofit.Builder().baseUrl(baseUrl).client(client).callbackExecutor(Runnable::run)
                .addCallAdapterFactory(new CallAdapterFactory()).build().create(Api.class);
        CompletableFuture<Either<Failure, Unit>> result = new CompletableFuture<>();
        api.get().enqueue(new Callback<Either<Failure, Unit>>() {
            @Override
            public void onResponse(Call<Either<Failure, Unit>> call, Response<Either<Failure, Unit>> response) {
                // The body is the adapter's Either; the tests cast it to Either.Left, so a Right
                // would fail with ClassCastException.
                result.complete(response.body());
            }

            @Override
            public void onFailure(Call<Either<Failure, Unit>> call, Throwable t) {
                // A transport error that the adapter does not turn into a Left ends here, and get
                // rethrows it wrapped in ExecutionException.
                result.completeExceptionally(t);
            }
        });
        // The 20-second limit turns a lost callback into a TimeoutException instead of a hung
        // test.
        return result.get(20, TimeUnit.SECONDS);
    }

    private static int closedPort() throws Exception {
        // Port 0 lets the system pick a free port; try-with-resources closes the socket before the
        // caller connects, so nothing listens on the returned port.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void httpErrorStatusBecomesHttpErrorWithItsCode() throws Exception {
        try (BackendServer backend = BackendServer.start(0)) {
            // The client trusts the backend's own certificate through its context and trust
            // manager, so the TLS handshake succeeds and the 404 status reaches the adapter.
            OkHttpClient client = new OkHttpClient.Builder()
                    .sslSocketFactory(backend.trustingContext().getSocketFactory(), backend.trustManager()).build();
            Either<Failure, Unit> result = call(backend.baseUrl(), client);
            // The test expects the backend to answer /nothing/here with 404 and the adapter to
            // keep that code in HttpError.
            assertEquals(404, ((NetworkFailure.HttpError) ((Either.Left<Failure>) result).getLeft()).getStatusCode());
        }
    }

    @Test
    public void unreachableServerBecomesNetworkError() throws Exception {
        Either<Failure, Unit> result = call("http://127.0.0.1:" + closedPort() + "/", new OkHttpClient());
        assertTrue(((Either.Left<Failure>) result).getLeft() instanceof NetworkFailure.NetworkError);
    }

    @Test
    public void refusedConnectionIsHttpException() throws Exception {
        HttpCommunicator http = new HttpCommunicator(new HttpConfig(5, 5, Collections.emptyMap(), false, null));
        HttpRequest request = new HttpRequest(new URL("http://127.0.0.1:" + closedPort() + "/casems/v4/getTransaction"), HttpMethod.POST,
                new byte[0], null, null);
        // The refused connection must surface as HttpException from buildRequest rather than as a
        // raw socket exception.
        assertThrows(HttpException.class, () -> http.buildRequest(request));
    }

    @Test
    public void bodyThatIsNotJsonIsRestException() {
        // Status 200 rules out an HTTP error, so the only failure left is decoding "<html>", which
        // must raise RestException.
        RestResult result = new RestResult(new HttpResponse("<html>".getBytes(), 200, Collections.emptyMap()));
        assertThrows(RestException.class, () -> result.decode(VersionResponse.Companion.serializer()));
    }
}
