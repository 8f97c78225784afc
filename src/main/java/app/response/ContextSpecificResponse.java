/*
 * Parses a response whose contextSpecificData object feeds both an ActivationResponse and an
 * AppContextResponse, built from the same JSON object. Both stay null when the result code is
 * nonzero or the object is absent.
 */
package app.response;

import R.ActivationResponse;
import R.AppContextResponse;

import network.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ContextSpecificResponse extends BaseResponse {

    private AppContextResponse encryptionInfo;
    private ActivationResponse keyInfo;

    public ContextSpecificResponse(JSONObject json) throws JSONException {
        super(json);
        if (getResultCode() != 0) {
            return;
        }
        final JSONObject contexts = json.optJSONObject("contextSpecificData");
        if (contexts != null){
            keyInfo = new ActivationResponse(contexts);
            encryptionInfo = new AppContextResponse(contexts);
        }
    }

    public AppContextResponse getEncryptionInfo() {
        return encryptionInfo;
    }

    public ActivationResponse getKeyInfo() {
        return keyInfo;
    }
}
