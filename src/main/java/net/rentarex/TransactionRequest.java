/*
 * Adds a transactionId to the base fields and is the parent of the confirm, preview and reject
 * requests, which call this populateJson before adding their own keys.
 */
package net.rentarex;

import activation.credentials.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionRequest extends BaseRequest {

    private final String transactionId;

    public TransactionRequest(String instanceId, DeviceInfo deviceInfo, String transactionId) {
        super(instanceId, deviceInfo);
        this.transactionId = transactionId;
    }

    @Override
    protected void populateJson(JSONObject json) throws JSONException {
        super.populateJson(json);
        json.put("transactionId", transactionId);
    }
}
