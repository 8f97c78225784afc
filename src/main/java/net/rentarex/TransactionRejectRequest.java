/*
 * Rejects a transaction with a numeric reason code and a text message.
 */
package net.rentarex;

import activation.credentials.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionRejectRequest extends TransactionRequest {

    private final int rejectionReasonCode;
    private final String rejectionReasonMessage;

    public TransactionRejectRequest(String instanceId, DeviceInfo deviceInfo, String transactionId,
                                    int rejectionReasonCode, String rejectionReasonMessage) {
        super(instanceId, deviceInfo, transactionId);
        this.rejectionReasonCode = rejectionReasonCode;
        this.rejectionReasonMessage = rejectionReasonMessage;
    }

    @Override
    protected void populateJson(JSONObject json) throws JSONException {
        super.populateJson(json);
        json.put("rejectionReasonCode", rejectionReasonCode);
        json.put("rejectionReasonMessage", rejectionReasonMessage);
    }
}
