/*
 * Holds a transaction type and turns it into a small JSON object used as a request's context data.
 */
package R;

import com.zallador.casemobilesdk.object.CMTransaction;

import logging.Log2;

import org.json.JSONException;
import org.json.JSONObject;

public class ContextData {

    private final CMTransaction.TrxType type;
    private final String businessContext;

    public ContextData(CMTransaction.TrxType type) {
        this.type = type;
        this.businessContext = null;
    }

    /**
     * On JSONException it logs and returns null, and ContextSpecificRequest then puts that null,
     * which drops the key. A null type throws NullPointerException at getCode.
     */
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("type", type.getCode());
            json.put("businessContext", businessContext);
            return json;
        } catch (JSONException e) {
            Log2.logNotice("NETWORK:ContextData", "Error while building json");
            Log2.logErrorFallback("NETWORK:ContextData", e);
            return null;
        }
    }
}
