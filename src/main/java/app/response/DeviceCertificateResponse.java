/*
 * Decodes the Base64 deviceCertificate of a successful response into bytes; it stays null on a
 * nonzero result code.
 */
package app.response;

import android.util.Base64;

import network.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceCertificateResponse extends BaseResponse {

    private byte[] deviceCertificate;


    public DeviceCertificateResponse(JSONObject json) throws JSONException {
        super(json);
        if (getResultCode() != 0) {
            return;
        }
        try {
            final String b64DeviceCertificate = json.getString("deviceCertificate");
            deviceCertificate = Base64.decode(b64DeviceCertificate, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            // Base64.decode signals bad input with IllegalArgumentException, which is rethrown as
            // JSONException so callers handle it like any other parse error.
            throw new JSONException ("Invalid b64 string in json field.");
        }
    }

    public byte[] getDeviceCertificate() {
        return deviceCertificate;
    }
}
