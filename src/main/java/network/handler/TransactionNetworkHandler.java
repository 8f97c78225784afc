/*
 * Client for transaction calls: authorizing with a chosen user action, starting an internal
 * transaction, fetching one transaction, rejecting one, and listing pending ones by type. Each
 * method builds a request, sends it with executeRequest to a fixed path using the default headers,
 * and parses the reply string into a typed result. A JSON parsing failure is logged and rethrown
 * as the error that wrapJsonError builds. Every method except authorizeTransaction calls the
 * static BaseApiClient.clearSession first.
 */
package network.handler;

import app.error.ApiException;
import app.error.ConnectionProvider;
import activation.credentials.DeviceInfo;
import activation.model.AuthMethod;
import R.AuthRequest;
import R.ContextData;
import net.rentarex.TransactionConfirmRequest;
import net.rentarex.ContextSpecificRequest;
import net.rentarex.TransactionPreviewRequest;
import net.rentarex.TransactionRejectRequest;
import net.rentarex.TransactionTypesRequest;
import app.response.ContextSpecificResponse;
import app.response.TransactionEncryptionResponse;
import app.response.TransactionResponse;
import app.response.TransactionsResponse;
import app.response.SimpleResponse;
import app.report.source.UserActions;
import network.base.HttpApiClient;
import network.base.BaseApiClient;
import com.zallador.casemobilesdk.object.CMTransaction;
import logging.Log2;

import java.util.Arrays;
import java.util.EnumSet;

import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionNetworkHandler extends HttpApiClient {

    private static final String LOG_TAG = "NETWORK:CMTransactionNetworkHandler";

    public TransactionNetworkHandler(String endpoint, SSLContext sslContext, ConnectionProvider connectionProvider) {
        super(endpoint, sslContext, connectionProvider);
    }

    /**
     * Sends {@code authorizeTransaction} to server.
     */
    public ContextSpecificResponse authorizeTransaction(String applicationId, DeviceInfo deviceInfo, String password, String action, AuthMethod authMethod, byte[] authData, byte[] transactionDataDigest, AuthRequest authRequest) throws ApiException {
        // The action is checked before any request is made, against UserActions.userActions using
        // case-sensitive string equality. For example, "verifyPin" passes, while "VerifyPin" or
        // null is rejected.
        if (!Arrays.asList(UserActions.userActions).contains(action)) {
            // This is an unchecked exception, so it bypasses callers that only handle
            // ApiException.
            throw new IllegalArgumentException("Illegal user action passed to method");
        }

        // The password, the auth method and data, and the transaction digest are forwarded
        // unchanged inside the request.
        TransactionConfirmRequest request = new TransactionConfirmRequest(applicationId, deviceInfo, password, action, authMethod, authData, transactionDataDigest, authRequest);

        String requestData = executeRequest(request, "/authorizeTransaction", defaultHeaders());
        try {
            return new ContextSpecificResponse(new JSONObject(requestData));
        } catch (JSONException e) {
            Log2.logFallback(LOG_TAG, "JSON processing failed.");
            throw wrapJsonError(e);
        }
    }

    /**
     * Sends {@code initiateInternalTransaction} to server.
     */
    public TransactionEncryptionResponse initiateInternalTransaction(String caseservAppCode, DeviceInfo deviceInfo, ContextData contextData) throws ApiException {
        // Clears the session before the request, as every method here except authorizeTransaction
        // does.
        BaseApiClient.clearSession();

        // Takes an application code and context data, not a password, and builds a
        // ContextSpecificRequest from them.
        String requestData = executeRequest(new ContextSpecificRequest(caseservAppCode, deviceInfo, contextData), "/initiateInternalTransaction", defaultHeaders());

        try {
            return new TransactionEncryptionResponse(new JSONObject(requestData));
        } catch (JSONException e) {
            Log2.logFallback(LOG_TAG, "JSON processing failed.");
            throw wrapJsonError(e);
        }
    }

    /**
     * Sends {@code getTransaction} to server.
     */
    public CMTransaction getTransaction(String applicationId, DeviceInfo deviceInfo, String password, boolean confirmTransactionFlag) throws ApiException {
        BaseApiClient.clearSession();
        String requestData = executeRequest(new TransactionPreviewRequest(applicationId, deviceInfo, password, confirmTransactionFlag), "/getTransaction", defaultHeaders());

        try {
            // Only the transaction object is returned from the parsed TransactionResponse.
            return new TransactionResponse(new JSONObject(requestData)).getTransaction();
        } catch (JSONException e) {
            Log2.logFallback(LOG_TAG, "JSON processing failed.");
            throw wrapJsonError(e);
        }
    }

    /**
     * Sends {@code rejectTransaction} to server.
     */
    public void rejectTransaction(String applicationId, DeviceInfo deviceInfo, String password, int reason, String reasonNote) throws ApiException {
        BaseApiClient.clearSession();
        String requestData = executeRequest(new TransactionRejectRequest(applicationId, deviceInfo, password, reason, reasonNote), "/rejectTransaction", defaultHeaders());

        try {
            // The response object is built only so that the reply is parsed, then dropped; the
            // method returns nothing.
            new SimpleResponse(new JSONObject(requestData));
        } catch (JSONException e) {
            Log2.logFallback(LOG_TAG, "JSON processing failed.");
            throw wrapJsonError(e);
        }
    }

    /**
     * Sends {@code getPendingTransactions} to server.
     */
    public CMTransaction[] getPendingTransactions(String applicationId, EnumSet<CMTransaction.TrxType> trxTypes, DeviceInfo deviceInfo) throws ApiException {
        BaseApiClient.clearSession();
        // The requested transaction types are sent as an EnumSet; this client applies no filtering
        // of its own.
        String requestData = executeRequest(new TransactionTypesRequest(applicationId, trxTypes, deviceInfo), "/getPendingTransactions", defaultHeaders());

        try {
            // Returns the array produced by TransactionsResponse, in the order it gives.
            return new TransactionsResponse(new JSONObject(requestData)).getTransactions();
        } catch (JSONException e) {
            Log2.logFallback(LOG_TAG, "JSON processing failed.");
            throw wrapJsonError(e);
        }
    }
}
