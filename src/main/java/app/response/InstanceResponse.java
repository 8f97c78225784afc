/*
 * Parses a successful instance response into an instance id, a CryptoConfig built from
 * configuration.algType and configuration.algParams, optional app data, and an optional JweHeader
 * from contextSpecificData.encryptionHeader. instanceId and configuration are required and throw
 * JSONException when missing; the optional parts stay null.
 */
package app.response;

import app.crypto.CryptoConfig;
import R.JweHeader;

import network.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class InstanceResponse extends BaseResponse {

    private String instanceId;
    private CryptoConfig algorithmConfig;
    private JweHeader encryptionHeader;
    private JSONObject appData;

    public InstanceResponse(JSONObject json) throws JSONException {
        super(json);
        if (getResultCode() != 0) {
            return;
        }
        instanceId = json.getString("instanceId");
        JSONObject contextData;
        // When the appContextData key is present it is used even if its value is not an object,
        // leaving appData null; only its absence falls back to appData.
        if (json.has("appContextData")){
            contextData = json.optJSONObject("appContextData");
        } else {
            contextData = json.optJSONObject("appData");
        }
        appData = contextData;
        final JSONObject configuration = json.getJSONObject("configuration");
        algorithmConfig = new CryptoConfig(
                configuration.getInt("algType"),
                configuration.getJSONObject("algParams"));
        JSONObject contextSpecific = json.optJSONObject("contextSpecificData");
        if (contextSpecific != null){
            JSONObject headerJson = contextSpecific.optJSONObject("encryptionHeader");
            if (headerJson != null){
                encryptionHeader = new JweHeader(headerJson);
            }
        }
    }

    public JSONObject getAppData() {
        return appData;
    }

    public CryptoConfig getAlgorithmConfig() {
        return algorithmConfig;
    }

    public JweHeader getEncryptionHeader() {
        return encryptionHeader;
    }

    public String getInstanceId() {
        return instanceId;
    }
}
