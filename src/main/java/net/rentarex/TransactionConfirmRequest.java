/*
 * Confirms a transaction: after the instance, device and transaction id fields it adds the user
 * action, the auth method, an optional digest and signature as Base64 text, and authentication
 * data taken from an AuthRequest.
 */
package net.rentarex;

import android.util.Base64;

import activation.credentials.DeviceInfo;
import activation.model.AuthMethod;
import R.AuthRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionConfirmRequest extends TransactionRequest {

    private final String userAction;
    private final AuthMethod authMethod;
    private final byte[] transactionDigest;
    private final byte[] transactionSignature;
    /**
     * Filled through AuthRequest's setters before this request builds its JSON; the object its
     * buildJson returns is nested under contextSpecificData.
     */
    private final AuthRequest contextSpecificData;

    public TransactionConfirmRequest(String instanceId, DeviceInfo deviceInfo, String transactionId, String userAction,
                                     AuthMethod authMethod, byte[] transactionDigest, byte[] transactionSignature,
                                     AuthRequest contextSpecificData) {
        super(instanceId, deviceInfo, transactionId);
        this.userAction = userAction;
        this.authMethod = authMethod;
        this.transactionDigest = transactionDigest;
        this.transactionSignature = transactionSignature;
        this.contextSpecificData = contextSpecificData;
    }

    @Override
    protected void populateJson(JSONObject json) throws JSONException {
        super.populateJson(json);
        json.put("userAction", userAction);
        json.put("authMethod", authMethod);
        if (transactionDigest != null) {
            // Digest and signature are each omitted when null and otherwise encoded with NO_WRAP
            // onto a single line.
            json.put("transactionDigest", Base64.encodeToString(transactionDigest, Base64.NO_WRAP));
        }
        if (transactionSignature != null) {
            json.put("transactionSignature", Base64.encodeToString(transactionSignature, Base64.NO_WRAP));
        }
        if (contextSpecificData != null) {
            json.put("contextSpecificData", contextSpecificData.buildJson());
        }
    }
}
