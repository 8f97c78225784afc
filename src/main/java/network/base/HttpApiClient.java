/*
 * BaseApiClient that parses every reply body as JSON into an ErrorResponse, returning null when
 * the text is not JSON or lacks an integer result.code, which the base client treats as an
 * unparsable body.
 */
package network.base;

import app.error.ApiResponse;
import app.error.ConnectionProvider;

import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpApiClient extends BaseApiClient {
    public HttpApiClient(String baseUrl, SSLContext sslContext, ConnectionProvider connectionProvider) {
        super(baseUrl, sslContext, connectionProvider);
    }

    @Override
    protected ApiResponse parseResponse(int statusCode, String responseBody) {
        try {
            JSONObject jo = new JSONObject(responseBody);
            return new ErrorResponse(statusCode, jo);
        } catch (JSONException e) {
            return null;
        }
    }
}
