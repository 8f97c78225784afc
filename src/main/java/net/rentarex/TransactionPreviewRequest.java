/*
 * Asks for a transaction with a previewOnly flag written after the transaction id.
 */
package net.rentarex;

import activation.credentials.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionPreviewRequest extends TransactionRequest {

    /**
     * Boxed from the boolean constructor argument, so it is never null and the key is always sent.
     */
    private final Boolean previewOnly;

    public TransactionPreviewRequest(String instanceId, DeviceInfo deviceInfo, String transactionId,
                                     boolean previewOnly) {
        super(instanceId, deviceInfo, transactionId);
        this.previewOnly = previewOnly;
    }

    @Override
    protected void populateJson(JSONObject json) throws JSONException {
        super.populateJson(json);
        json.put("previewOnly", previewOnly);
    }
}
