/*
 * Sends a certificate request, given as raw bytes, as Base64 text after the instance and device
 * fields.
 */
package net.rentarex;

import android.util.Base64;

import activation.credentials.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificateRequest extends BaseRequest {

    private final byte[] certificateRequest;

    public CertificateRequest(String instanceId, DeviceInfo deviceInfo, byte[] certificateRequest) {
        super(instanceId, deviceInfo);
        this.certificateRequest = certificateRequest;
    }

    @Override
    protected void populateJson(JSONObject json) throws JSONException {
        super.populateJson(json);
        // Null bytes leave the key out; otherwise NO_WRAP keeps the encoded text on a single line.
        if (certificateRequest != null) {
            json.put("certificateRequest", Base64.encodeToString(certificateRequest, Base64.NO_WRAP));
        }
    }
}
