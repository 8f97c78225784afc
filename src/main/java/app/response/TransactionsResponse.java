/*
 * Converts the required transactions array of a successful response into a CMTransaction array of
 * the same length and order. The array stays null, not empty, on a nonzero result code, while an
 * empty JSON array gives an empty array. An element that is not an object throws JSONException.
 */
package app.response;

import com.zallador.casemobilesdk.object.CMTransaction;

import network.base.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionsResponse extends BaseResponse {

    private CMTransaction [] transactions;

    public TransactionsResponse(JSONObject json) throws JSONException {
        super(json);
        if (getResultCode() != 0) {
            return;
        }
        JSONArray jsonTransactions = json.getJSONArray("transactions");
        transactions = new CMTransaction[jsonTransactions.length()];
        for (int i = 0; i < transactions.length; i++) {
            transactions[i] = new CMTransaction(jsonTransactions.getJSONObject(i));
        }
    }

    public CMTransaction [] getTransactions() {
        return transactions;
    }
}
