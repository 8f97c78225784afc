/*
 * Sends requests through a RestClient and returns the reply body or throws an ApiException.
 * executeWithMethod serialises the request, merges constant and caller headers, sends, then
 * classifies: a successful status is still rejected when the body holds a non-zero result code,
 * and a failed status always throws. A static session id, shared by every instance, goes out with
 * each call and is replaced from the X-SESSIONID response header after each fully successful call.
 */
package network.base;

import activation.model.MiscUtils;

import app.device.info2.CmsdkCore;

import app.error.ApiError;
import app.error.ApiException;
import app.error.ApiRequest;
import app.error.ApiResponse;
import app.error.ConnectionProvider;

import app.http.HttpException;
import app.http.HttpMethod;

import java.net.MalformedURLException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import net.jalvovia.Requester;
import net.jalvovia.RestClient;
import net.jalvovia.RestResult;

import org.json.JSONException;

public abstract class BaseApiClient {

    private final Requester httpClient;

    /**
     * Always throws: ApiError when the body is missing or unparsable, ErrorException for a
     * non-zero result code, otherwise -6663. For example a 500 reply with result.code 0 ends in
     * the -6663 branch.
     */
    private void handleFailure(int statusCode, String body) throws ApiException {
        ApiResponse response = parseBody(statusCode, body);

        // the body could not be parsed as a response
        if (response == null) {
            throw new ApiError(statusCode, String.valueOf(body));
        }

        if (response.getResultCode() != 0) {
            // non-success HTTP code with a non-zero `result.code`
            throw new ErrorException(response);

        } else {
            // a non-success HTTP code with result.code = 0 is not allowed
            throw new ApiException(-6663, "Invalid combination of HTTP code and ‘result.code’");
        }
    }

    /**
     * For successful statuses: an empty or unparsable body passes, and only a parsed non-zero
     * result code throws ErrorException.
     */
    private void checkError(int statusCode, String body) throws ApiException {
        ApiResponse response = parseBody(statusCode, body);

        // the body could not be parsed as a response
        if (response == null) {
            return;
        }

        if (response.getResultCode() != 0) {
            throw new ErrorException(response);
        }
    }

    /**
     * An empty body (null) parses to no response, as a body that can't be parsed does.
     */
    private ApiResponse parseBody(int statusCode, String body) {
        return body == null ? null : parseResponse(statusCode, body);
    }

    protected abstract ApiResponse parseResponse(int statusCode, String body);

    private static String sessionId;

    private String normalizeUrl(String url) {
        return url;
    }

    public static void clearSession() {
        sessionId = null;
    }

    protected BaseApiClient(String baseUrl, SSLContext sslContext, ConnectionProvider connectionProvider) {
        baseUrl = normalizeUrl(baseUrl);

        baseUrl = MiscUtils.trimTrailingSlash(baseUrl);

        httpClient = new RestClient(baseUrl, connectionProvider.getConnection(), sslContext);
    }


    protected String executeRequest(ApiRequest request, String path, Map<String, String> headers) throws ApiException {
        // A null request means no body and GET; any request object is sent as POST.
        return executeWithMethod(request, path, headers, request == null ? HttpMethod.GET : HttpMethod.POST);
    }

    protected String executeWithMethod(ApiRequest request, String path, Map<String, String> headers, HttpMethod method) throws ApiException {
        try {
            // The session header is written into the caller's map, so that map must be modifiable.
            if (sessionId != null) {
                headers.put("X-SESSIONID", sessionId);
            }

            String body = request != null ? request.buildJson().toString() : null;

            Map<String, String> requestHeaders = new HashMap<>(CmsdkCore.getConfig().getConstantHeaders());
            // Caller headers go in last, so on a shared key the caller's value replaces the
            // configured constant.
            requestHeaders.putAll(headers);

            RestResult result = httpClient.send(
                    path,
                    body,
                    requestHeaders,
                    method
            );

            String resultBody = result.getBody() != null ? new String(result.getBody(), Charset.forName("UTF-8")) : null;

            if (result.isSuccessful()) {
                // Throws before the session code below runs, so a success reply with a non-zero
                // result code leaves the old session in place.
                checkError(result.getStatusCode(), resultBody);

                // The old session is dropped first, so a success reply without X-SESSIONID leaves
                // no session; only the first header value is kept.
                clearSession();
                List<String> sessions = result.getHeaders().get("X-SESSIONID");

                if (sessions != null && !sessions.isEmpty()) {
                    sessionId = sessions.get(0);
                }

                return resultBody;
            } else {
                handleFailure(result.getStatusCode(), resultBody);
            }
        } catch (HttpException | MalformedURLException e) {
            throw new ApiException(-6662, e.getMessage(), e);
        }

        throw new IllegalStateException("We can't get here - all cases handled. At least one of the if-branch always returns.");
    }

    protected Map<String, String> defaultHeaders() {
        return new HashMap<>();
    }

    protected ApiException wrapJsonError(JSONException e) {
        return new ApiException(-6663, "JSON processing failed.", e);
    }
}
