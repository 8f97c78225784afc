/*
 * Reads a JWE header from JSON: alg and enc are required and getString throws JSONException when
 * either is missing, while epk is optional and null when absent or not an object.
 */
package R;

import org.json.JSONException;
import org.json.JSONObject;

public class JweHeader {

    private String alg;

    private String enc;

    private JSONObject epk;

    public JweHeader(JSONObject jweHeaderJson) throws JSONException {
        alg = jweHeaderJson.getString("alg");
        enc = jweHeaderJson.getString("enc");
        epk = jweHeaderJson.optJSONObject("epk");
    }

    public String getAlg() {
        return alg;
    }

    public String getEnc() {
        return enc;
    }

    public JSONObject getEpk() {
        return epk;
    }
}
