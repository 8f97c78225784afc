/*
 * API client that sends a config request to the /config endpoint and parses the JSON reply into a
 * ConfigResponse. When both a client id and a signing key are present, requestConfig adds an
 * Authorization header computed over the user and device strings. Otherwise it falls back to the
 * base client's default headers. parseResponse turns a JSON reply body into a ConfigError carrying
 * the HTTP code.
 */
package remote;

import activation.model.MiscUtils;

import app.crypto.CryptoException;
import app.error.ApiException;
import app.error.ApiResponse;
import app.error.ConnectionProvider;

import device.info.SpocDeviceInfo;

import logging.Log2;

import network.base.BaseApiClient;

import com.zallador.casemobilesdk.core.crypto.algorithms.CMHashHelper;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.SecretKey;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the app configuration values.
 *
 * <p>The request is signed when a client id and a signing key are set.
 */
public class ConfigDownloader extends BaseApiClient {

    /**
     * Either may be null, and a null in either one turns request signing off.
     */
    private final String clientId;
    private final SecretKey signingKey;

    public ConfigDownloader(
            String appId,
            SSLContext sslContext,
            ConnectionProvider connectionProvider,
            String clientId,
            SecretKey signingKey) {
        super(appId, sslContext, connectionProvider);

        this.clientId = clientId;
        this.signingKey = signingKey;
    }

    /**
     * Returns null when signing is off, so the caller can pick default headers; otherwise it
     * returns a map holding only Authorization. That value is the hex of CMHashHelper.d over
     * clientId, the key and the UTF-8 bytes of user followed directly by device, with no
     * separator. For example, user "ab" and device "cd" give the message "abcd".
     */
    private Map<String, String> buildAuthHeaders(String user, String device) throws ApiException {

        if (clientId == null || signingKey == null) {
            return null;
        }

        try {
            byte[] messageBytes = MiscUtils.toUtf8Bytes(user + device);
            // A null from the UTF-8 conversion is reported as missing encoding support.
            if (messageBytes == null) {
                throw new ApiException(-6666, "UTF8 encoding is not supported.");
            }
            byte[] mac = CMHashHelper.d(
                    clientId, signingKey, messageBytes);

            String authorizationHeader = MiscUtils.bytesToHex(mac);

            Map<String, String> headers = new HashMap<>(1);
            headers.put("Authorization", authorizationHeader);
            return headers;
        } catch (CryptoException e) {
            // Crypto failures are rethrown as ApiException, so requestConfig declares only that
            // checked type.
            throw new ApiException(-6666, "Error while computing Authorization header", e);
        }
    }

    /**
     * A body that is not JSON, or that lacks an int "result" field, yields null here instead of
     * throwing.
     */
    @Override
    protected ApiResponse parseResponse(int httpResponseCode, String responseBody) {
        try {
            JSONObject json = new JSONObject(responseBody);
            return new ConfigError(httpResponseCode, json);
        } catch (JSONException jsonE) {
            return null;
        }
    }

    public ConfigResponse requestConfig(String domain,
                                        String user,
                                        String device,
                                        int revision,
                                        int currentRevision,
                                        SpocDeviceInfo deviceInfo) throws ApiException {

        final ConfigRequest restRequest = new ConfigRequest(domain,
                user,
                device,
                revision,
                currentRevision,
                deviceInfo);

        // Signed requests send only the Authorization header; unsigned requests use
        // defaultHeaders() from the base client.
        Map<String, String> headers = buildAuthHeaders(user, device);
        if (headers == null) {
            headers = defaultHeaders();
        }

        String responseBody = executeRequest(restRequest, "/config", headers);

        // A body that fails to parse, or lacks an int "result", is logged and then thrown as the
        // exception wrapJsonError builds.
        try {
            JSONObject json = new JSONObject(responseBody);
            return new ConfigResponse(json);
        } catch (JSONException e) {
            Log2.logFallback("NETWORK:SpocNetworkHandler", "JSON processing failed.");
            throw wrapJsonError(e);
        }
    }
}
