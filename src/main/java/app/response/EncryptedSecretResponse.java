/*
 * Extends a transaction response, whose superclass first requires a transaction object. It adds
 * Base64-decoded secret data and salt, both required, plus an optional device certificate and an
 * optional AppContextResponse built from contextSpecificData. None of these fields are read when
 * the result code is nonzero.
 */
package app.response;

import android.util.Base64;

import R.AppContextResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class EncryptedSecretResponse extends TransactionResponse {

    private AppContextResponse contextSpecificData;
    private byte[] deviceCertificate;
    private byte[] secretData;
    private byte[] salt;

    public EncryptedSecretResponse(JSONObject json) throws JSONException {
        super(json);
        if (getResultCode() != 0) {
            return;
        }
        try {
            // optString with a null fallback lets an absent certificate skip decoding and leaves
            // the field null.
            final String b64DeviceCertificate = json.optString("deviceCertificate", null);
            if (b64DeviceCertificate != null){
                deviceCertificate = Base64.decode(b64DeviceCertificate, Base64.NO_WRAP);
            }
            secretData = Base64.decode(json.getString("encSecretData"), Base64.NO_WRAP);
            salt = Base64.decode(json.getString("salt"), Base64.NO_WRAP);

            final JSONObject contextSpecific = json.optJSONObject("contextSpecificData");
            if (contextSpecific != null){
                contextSpecificData = new AppContextResponse(contextSpecific);
            }
        } catch (IllegalArgumentException e) {
            // Invalid Base64 in any of the three decoded fields becomes a JSONException, as in
            // DeviceCertificateResponse.
            throw new JSONException ("Invalid b64 string in json field.");
        }
    }

    public AppContextResponse getContextSpecificData() {
        return contextSpecificData;
    }

    public byte[] getDeviceCertificate() {
        return deviceCertificate;
    }

    public byte[] getEncSecretData() {
        return secretData;
    }

    public byte[] getSalt() {
        return salt;
    }
}
