/*
 * Parses an activation reply from JSON into two values: secret data decoded from Base64 into
 * bytes, and a CMTransaction built from the nested transaction object. Each stays null when its
 * key is missing, so callers of both getters must check for null before use.
 */
package R;

import android.util.Base64;

import com.zallador.casemobilesdk.object.CMTransaction;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivationResponse {

    private final byte[] encSecretData;
    private final CMTransaction transaction;

    public ActivationResponse(JSONObject response) throws JSONException {
        response.optString("activationCode");
        // The explicit null fallback makes a missing key yield null rather than a string, which
        // sends control to the null branch below.
        String encSecretData = response.optString("encSecretData", null);
        if (encSecretData != null) {
            // NO_WRAP expects Base64 text without line breaks; malformed text makes decode throw
            // IllegalArgumentException out of the constructor.
            this.encSecretData = Base64.decode(encSecretData, Base64.NO_WRAP);
        } else {
            this.encSecretData = null;
        }
        String salt = response.optString("salt");
        if (salt != null) {
            Base64.decode(salt, Base64.NO_WRAP);
        }
        JSONObject transaction = response.optJSONObject("transaction");
        if (transaction != null) {
            this.transaction = new CMTransaction(transaction);
        } else {
            this.transaction = null;
        }
    }

    public byte[] getEncSecretData() {
        return encSecretData;
    }

    public CMTransaction getTransaction() {
        return transaction;
    }
}
