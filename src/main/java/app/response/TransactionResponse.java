/*
 * Builds a CMTransaction from the required transaction object of a successful response. On a
 * nonzero result code nothing is read and the transaction stays null. It is the base for the
 * encrypted-secret and encryption-header responses.
 */
package app.response;

import com.zallador.casemobilesdk.object.CMTransaction;

import network.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionResponse extends BaseResponse {

    private CMTransaction transaction;

    public TransactionResponse(JSONObject json) throws JSONException {
        super(json);
        if (getResultCode() != 0) {
            return;
        }
        transaction = new CMTransaction(json.getJSONObject("transaction"));
    }

    public CMTransaction getTransaction() {
        return transaction;
    }

}
