/*
 * Adds to a transaction response an optional JweHeader read from
 * contextSpecificData.encryptionHeader; the header is null when either object is missing. Unlike
 * the superclass, this lookup runs even when the result code is nonzero.
 */
package app.response;

import R.JweHeader;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionEncryptionResponse extends TransactionResponse {
    private JweHeader encryptionHeader;

    public TransactionEncryptionResponse(JSONObject json) throws JSONException {
        super(json);
        JSONObject contextSpecific = json.optJSONObject("contextSpecificData");
        if (contextSpecific != null){
            JSONObject headerJson = contextSpecific.optJSONObject("encryptionHeader");
            if (headerJson != null){
                encryptionHeader = new JweHeader(headerJson);
            }
        }
    }

    public JweHeader getEncryptionHeader() {
        return encryptionHeader;
    }
}
