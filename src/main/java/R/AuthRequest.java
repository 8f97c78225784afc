/*
 * Collects optional authentication inputs through setters and writes each non-null one into the
 * request JSON, so the setters must be called before the JSON is built. appContextData is fixed at
 * construction and is also sent only when non-null.
 */
package R;

import android.util.Base64;

import activation.model.AuthMethod;
import app.error.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthRequest extends ApiRequest {

    private String encPinHashData;
    private byte[] secPublicKey;
    private AuthMethod newAuthMethod;
    private final JSONObject appContextData;

    public AuthRequest(JSONObject appContextData) {
        this.appContextData = appContextData;
    }

    @Override
    protected void populateJson(JSONObject json) throws JSONException {
        if (encPinHashData != null) {
            json.put("encPinHashData", encPinHashData);
        }
        if (secPublicKey != null) {
            // The key bytes go out as a single Base64 line with no line breaks.
            json.put("secPublicKey", Base64.encodeToString(secPublicKey, Base64.NO_WRAP));
        }
        if (newAuthMethod != null) {
            json.put("newAuthMethod", newAuthMethod);
        }
        if (appContextData != null) {
            json.put("appContextData", appContextData);
        }
    }

    public void setNewAuthMethod(AuthMethod newAuthMethod) {
        this.newAuthMethod = newAuthMethod;
    }

    public void setEncPinHashData(String encPinHashData) {
        this.encPinHashData = encPinHashData;
    }

    public void setSecPublicKey(byte[] secPublicKey) {
        this.secPublicKey = secPublicKey;
    }
}
