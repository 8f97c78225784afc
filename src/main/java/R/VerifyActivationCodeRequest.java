/*
 * Requests verification of an activation code under the operation name verifyActivationCode,
 * sending the code and its numeric type.
 */
package R;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyActivationCodeRequest extends OperationRequest {

    private final String activationCode;
    private final int activationCodeType;

    public VerifyActivationCodeRequest(String activationCode, int activationCodeType) {
        super("verifyActivationCode");
        this.activationCode = activationCode;
        this.activationCodeType = activationCodeType;
    }

    @Override
    protected void populateJson(JSONObject json) throws JSONException {
        // A null code drops the key, since put removes a mapping whose value is null; the int type
        // is always sent.
        json.put("activationCode", activationCode);
        json.put("activationCodeType", activationCodeType);
    }
}
