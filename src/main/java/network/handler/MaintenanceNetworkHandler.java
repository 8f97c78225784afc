/*
 * Client for maintenance calls on an activated instance: certificate renewal, reading system and
 * instance properties, updating a property or push token, deactivation, and counting instances.
 * Every public method first calls the static BaseApiClient.clearSession, then sends its request
 * with executeRequest to a fixed path using the default headers. The reply string is then parsed
 * into a typed response. Calls that return nothing pass the reply to checkResponse so that it is
 * still parsed. A JSON parsing failure is logged and rethrown as the error that wrapJsonError
 * builds.
 */
package network.handler;

import app.error.ApiException;
import app.error.ConnectionProvider;
import activation.credentials.DeviceInfo;
import account.sdk.PushProvider;
import net.rentarex.CertificateRequest;
import net.rentarex.DevicePropertiesRequest;
import net.rentarex.PropertyListRequest;
import net.rentarex.PropertyValueRequest;
import net.rentarex.PushTokenRequest;
import net.rentarex.ApplicationRequest;
import net.rentarex.InstanceRequest;
import app.response.SimpleResponse;
import app.response.PropertiesResponse;
import app.response.CountResponse;
import app.response.DeviceCertificateResponse;
import network.base.HttpApiClient;
import network.base.BaseApiClient;
import logging.Log2;

import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class MaintenanceNetworkHandler extends HttpApiClient {

    private static final String LOG_TAG = "NETWORK:CMMaintenanceNetworkHandler";

    public MaintenanceNetworkHandler(String endpoint, SSLContext sslContext, ConnectionProvider connectionProvider) {
        super(endpoint, sslContext, connectionProvider);
    }

    /**
     * The SimpleResponse is built only so that the reply gets parsed and then discarded; a body
     * that is not valid JSON becomes the wrapped error.
     */
    private void checkResponse(String responseString) throws ApiException {
        try {
            // The object is not kept; building it is the whole check.
            new SimpleResponse(new JSONObject(responseString));
        } catch (JSONException e) {
            Log2.logFallback(LOG_TAG, "JSON processing failed.");
            throw wrapJsonError(e);
        }
    }

    /**
     * Sends {@code updateDeviceCertificate} to server.
     */
    public DeviceCertificateResponse updateDeviceCertificate(String applicationId, DeviceInfo deviceInfo, byte[] certificateRequest) throws ApiException {
        // Called before the request on each method of this class; it is a static call, so it is
        // not tied to this instance.
        BaseApiClient.clearSession();
        // The certificate request bytes are passed through unchanged inside the
        // CertificateRequest.
        String requestData = executeRequest(new CertificateRequest(applicationId, deviceInfo, certificateRequest), "/updateDeviceCertificate", defaultHeaders());
        try {
            return new DeviceCertificateResponse(new JSONObject(requestData));
        } catch (JSONException e) {
            Log2.logFallback(LOG_TAG, "JSON processing failed.");
            throw wrapJsonError(e);
        }
    }

    /**
     * Sends {@code getSystemProperty} to server.
     */
    public JSONObject getSystemProperty(DeviceInfo deviceInfo, String[] strings) throws ApiException {
        BaseApiClient.clearSession();
        String requestData = executeRequest(new DevicePropertiesRequest(deviceInfo, strings), "/getSystemProperty", defaultHeaders());
        try {
            PropertiesResponse propertiesResponse = new PropertiesResponse(new JSONObject(requestData));
            // Returns only the properties object from the reply, not the whole response.
            return propertiesResponse.getProperties();
        } catch (JSONException e) {
            Log2.logFallback(LOG_TAG, "JSON processing failed.");
            throw wrapJsonError(e);
        }
    }

    /**
     * Sends {@code getInstanceProperty} to server.
     */
    public JSONObject getInstanceProperty(String applicationId, DeviceInfo deviceInfo, String[] strings) throws ApiException {
        // Sends the application id together with the list of requested property names.
        BaseApiClient.clearSession();
        String requestData = executeRequest(new PropertyListRequest(applicationId, deviceInfo, strings), "/getInstanceProperty", defaultHeaders());
        try {
            PropertiesResponse propertiesResponse = new PropertiesResponse(new JSONObject(requestData));
            return propertiesResponse.getProperties();
        } catch (JSONException e) {
            Log2.logFallback(LOG_TAG, "JSON processing failed.");
            throw wrapJsonError(e);
        }
    }

    /**
     * Sends {@code updateInstanceProperty} to server.
     */
    public void updateInstanceProperty(String applicationId, DeviceInfo deviceInfo, String string1, String string2) throws ApiException {
        BaseApiClient.clearSession();

        String requestData = executeRequest(new PropertyValueRequest(applicationId, deviceInfo, string1, string2), "/updateInstanceProperty", defaultHeaders());

        // Nothing is returned; a reply that cannot be parsed still throws.
        checkResponse(requestData);
    }

    /**
     * Sends {@code updatePushToken} to server.
     */
    public void updatePushToken(String applicationId, DeviceInfo deviceInfo, String deviceToken, PushProvider pushProvider) throws ApiException {
        BaseApiClient.clearSession();

        // The push provider is sent alongside the token, so the backend can tell which push
        // service the token belongs to.
        String requestData = executeRequest(new PushTokenRequest(applicationId, deviceInfo, deviceToken, pushProvider), "/updatePushToken", defaultHeaders());

        checkResponse(requestData);
    }

    /**
     * Sends {@code deactivateInstance} to server.
     */
    public void deactivateInstance(String applicationId, DeviceInfo deviceInfo, String applicationId1, boolean bool) throws ApiException {
        BaseApiClient.clearSession();

        String requestData = executeRequest(new ApplicationRequest(applicationId, deviceInfo, applicationId1, bool), "/deactivateInstance", defaultHeaders());

        checkResponse(requestData);
    }

    /**
     * Sends {@code getInstancesCount} to server.
     */
    public int getInstancesCount(String applicationId, DeviceInfo deviceInfo) throws ApiException {
        BaseApiClient.clearSession();

        String requestData = executeRequest(new InstanceRequest(applicationId, deviceInfo), "/getInstancesCount", defaultHeaders());

        try {
            // Returns the count as an int read from the parsed CountResponse.
            return new CountResponse(new JSONObject(requestData)).getCount();
        } catch (JSONException e) {
            Log2.logFallback(LOG_TAG, "JSON processing failed.");
            throw wrapJsonError(e);
        }
    }
}
