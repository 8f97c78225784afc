/*
 * Asks for the transaction types given as an EnumSet, sent as a JSON array of the numeric ids that
 * CMTransaction.TrxType.toIntArray returns.
 */
package net.rentarex;

import com.zallador.casemobilesdk.object.CMTransaction;

import activation.credentials.DeviceInfo;

import java.util.Arrays;
import java.util.EnumSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionTypesRequest extends BaseRequest {

    private EnumSet<CMTransaction.TrxType> transactionTypes;

    public TransactionTypesRequest(String instanceId, EnumSet<CMTransaction.TrxType> transactionTypes, DeviceInfo deviceInfo) {
        super(instanceId, deviceInfo);
        this.transactionTypes = transactionTypes;
    }

    @Override
    protected void populateJson(JSONObject json) throws JSONException {
        super.populateJson(json);
        if (transactionTypes != null) {
            // Arrays.toString gives text such as [1, 4], which JSONArray parses back into numbers;
            // an empty id array gives [], and a null set leaves the key out.
            int[] ids = CMTransaction.TrxType.toIntArray(transactionTypes);
            json.put("transactionTypes", new JSONArray(Arrays.toString(ids)));
        }
    }
}
