/*
 * Client for the activation calls to the backend, built on HttpApiClient with a base endpoint, an
 * SSL context and a connection provider. Each public method builds a request object, sends it with
 * executeRequest to a fixed path with the default headers, and parses the reply string into a
 * typed response. Activation code checks go through the shared /performAction path, which wraps
 * the operation and returns only its context-specific data. Unlike the maintenance and transaction
 * handlers, none of these methods calls BaseApiClient.clearSession before sending.
 */
package network.handler;

import activation.model.AuthMethod;
import activation.model.DeviceUtils;
import activation.credentials.DeviceInfo;
import app.error.ApiException;
import app.error.ConnectionProvider;
import R.AppDataResponse;
import R.OperationRequest;
import R.VerifyActivationCodeRequest;
import net.rentarex.UserActionRequest;
import net.rentarex.CreateActivationRequest;
import net.rentarex.NicknameRequest;
import app.response.ContextSpecificDataResponse;
import app.response.EncryptedSecretResponse;
import app.response.InstanceResponse;
import network.base.HttpApiClient;
import logging.Log2;

import java.util.EnumSet;

import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivationNetworkHandler extends HttpApiClient {

    private static final String LOG_TAG = "NETWORK:CMActivationNetworkHandler";

    public ActivationNetworkHandler(String endpoint, SSLContext sslContext, ConnectionProvider connectionProvider) {
        super(endpoint, sslContext, connectionProvider);
    }

    /**
     * Sends the given operation to server through {@code performAction}.
     */
    private JSONObject performAction(String applicationId, DeviceInfo deviceInfo, OperationRequest coreRequest) throws ApiException {
        // Wraps the operation with the application id and device info so one endpoint can carry
        // different operation types.
        UserActionRequest contextSpecificRequest = new UserActionRequest(applicationId, deviceInfo, coreRequest);
        String contextSpecificString = executeRequest(contextSpecificRequest, "/performAction", defaultHeaders());
        try {
            // The reply is unwrapped twice: the whole body, and then its context-specific data
            // object, which is all the callers receive.
            ContextSpecificDataResponse contextSpecificDataResponse = new ContextSpecificDataResponse(new JSONObject(contextSpecificString));
            return contextSpecificDataResponse.getContextSpecificData();
        } catch (JSONException e) {
            Log2.logFallback(LOG_TAG, "JSON processing failed.");
            // Logs the failure, and wrapJsonError turns the parse error into the error that is
            // thrown.
            throw wrapJsonError(e);
        }
    }

    /**
     * Verifies the activation code through {@code performAction}.
     */
    public AppDataResponse authorizeActivation(String applicationId, DeviceInfo deviceInfo, String activationCode, int activationCodeFormat) throws ApiException {
        // A network or server error from performAction propagates unchanged; only the later
        // parsing is caught here.
        JSONObject contextSpecificData = performAction(applicationId, deviceInfo, new VerifyActivationCodeRequest(activationCode, activationCodeFormat));

        try {
            // Parses the data that performAction already unwrapped, not the raw reply body.
            return new AppDataResponse(contextSpecificData);
        } catch (JSONException e) {
            Log2.logFallback(LOG_TAG, "JSON processing failed.");
            throw wrapJsonError(e);
        }
    }

    /**
     * Sends {@code activateInstance} to server.
     */
    public EncryptedSecretResponse activateInstance(String applicationId, DeviceInfo deviceInfo, String password, String activationCode, int activationCodeFormat, byte[] pkcs10CertificateRequest, byte[] secInitKeyData, EnumSet<AuthMethod> authMethods) throws ApiException {
        // Adds the device name from DeviceUtils.getSanitizedDeviceName; callers do not pass it.
        CreateActivationRequest request = new CreateActivationRequest(applicationId, deviceInfo, password, activationCode, activationCodeFormat, pkcs10CertificateRequest, secInitKeyData, DeviceUtils.getSanitizedDeviceName(), authMethods);

        String requestData = executeRequest(request, "/activateInstance", defaultHeaders());
        try {
            // Parses the whole reply body directly, without the context-specific unwrapping used
            // by authorizeActivation.
            return new EncryptedSecretResponse(new JSONObject(requestData));
        } catch (JSONException e) {
            Log2.logFallback(LOG_TAG, "JSON processing failed.");
            throw wrapJsonError(e);
        }
    }

    /**
     * Sends {@code initiateActivation} to server.
     */
    public InstanceResponse initiateActivation(String applicationId, DeviceInfo deviceInfo, String nickName) throws ApiException {
        // The nickname is sent together with the application id and device info.
        NicknameRequest request = new  NicknameRequest(applicationId, deviceInfo, nickName);

        String requestData = executeRequest(request, "/initiateActivation", defaultHeaders());
        try {
            return new InstanceResponse(new JSONObject(requestData));
        } catch (JSONException e) {
            Log2.logFallback(LOG_TAG, "JSON processing failed.");
            throw wrapJsonError(e);
        }
    }
}
