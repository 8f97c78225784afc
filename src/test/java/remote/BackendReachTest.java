/*
 * Starts a BackendServer with one user and uses the app's HTTP client to POST a domain request to
 * /config. It reads serverNoAuth from the config response and POSTs an unknown instanceId to
 * getInstancesCount under that server's /casems/v4 path. It expects config revision 1, and a count
 * call that is not successful and carries result code 309.
 */
package remote;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import app.http.HttpCommunicator;
import app.http.HttpConfig;
import app.http.HttpMethod;
import app.response.CountResponse;
import backend.BackendServer;
import java.util.Collections;
import net.jalvovia.RestClient;
import net.jalvovia.RestResult;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app's HTTP client gets the domain's config from the stand-in and then calls the CASE backend it names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackendReachTest {

    @Test
    public void configNamesTheBackendTheClientThenReaches() throws Exception {
        // Try-with-resources closes the server even when an assertion fails.
        try (BackendServer backend = BackendServer.start(0)) {
            backend.addUser("anna@bank.example", "12345678");
            HttpCommunicator http = new HttpCommunicator(new HttpConfig(10, 10, Collections.emptyMap(), true, null));
            // The client trusts the server through its trustingContext, not the platform trust
            // store.
            RestClient spoc = new RestClient("https://service.example:" + backend.port(), http, backend.trustingContext());
            JSONObject request = new JSONObject().put("domain", "bank.example").put("user", "u").put("device", "d")
                    .put("version", 0).put("revision", 0).put("deviceInfo", new JSONObject());

            ConfigResponse config = new ConfigResponse(body(spoc.send("/config", request.toString(), null, HttpMethod.POST)));
            String server = config.getData().getString("serverNoAuth");
            // serverNoAuth is used as the base, with "/casems/v4" appended.
            RestResult count = new RestClient(server + "/casems/v4", http, backend.trustingContext())
                    .send("/getInstancesCount", new JSONObject().put("instanceId", "none").toString(), null, HttpMethod.POST);

            assertEquals(1, config.getRevision());
            assertFalse(count.isSuccessful());
            // The failed call still has a JSON body, which CountResponse reads for the result
            // code.
            assertEquals(309, new CountResponse(body(count)).getResultCode());
        }
    }

    private static JSONObject body(RestResult result) throws Exception {
        // The raw response bytes are decoded as UTF-8 before being parsed as JSON.
        return new JSONObject(new String(result.getBody(), UTF_8));
    }
}
