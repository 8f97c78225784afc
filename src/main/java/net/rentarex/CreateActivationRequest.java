/*
 * Builds the activation request: after the instance and device fields it adds the activation code
 * and its type, a friendly name, the application id, a certificate request and public key as
 * Base64 text, and the chosen authentication methods as a JSON array.
 */
package net.rentarex;

import android.util.Base64;

import activation.credentials.DeviceInfo;
import activation.model.AuthMethod;

import java.util.EnumSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateActivationRequest extends BaseRequest {

    private final String applicationId;
    private final String activationCode;
    private final int activationCodeType;
    private final byte[] certificateRequest;
    private final byte[] secPublicKey;
    private final String friendlyName;
    private final EnumSet<AuthMethod> authenticationMethods;

    public CreateActivationRequest(String instanceId, DeviceInfo deviceInfo, String applicationId,
                                   String activationCode, int activationCodeType, byte[] certificateRequest,
                                   byte[] secPublicKey, String friendlyName,
                                   EnumSet<AuthMethod> authenticationMethods) {
        super(instanceId, deviceInfo);
        this.applicationId = applicationId;
        this.activationCode = activationCode;
        this.activationCodeType = activationCodeType;
        this.certificateRequest = certificateRequest;
        this.secPublicKey = secPublicKey;
        this.friendlyName = friendlyName;
        this.authenticationMethods = authenticationMethods;
    }

    @Override
    protected void populateJson(JSONObject json) throws JSONException {
        super.populateJson(json);
        if (activationCode != null) {
            json.put("activationCode", activationCode);
        }
        json.put("activationCodeType", activationCodeType);
        json.put("friendlyName", friendlyName);
        if (applicationId != null) {
            json.put("applicationId", applicationId);
        }
        if (certificateRequest != null) {
            json.put("certificateRequest", Base64.encodeToString(certificateRequest, Base64.NO_WRAP));
        }
        if (secPublicKey != null) {
            json.put("secPublicKey", Base64.encodeToString(secPublicKey, Base64.NO_WRAP));
        }
        if (authenticationMethods != null) {
            // The array comes from parsing the set's text form, such as [A, B], so its entries
            // follow each constant's toString in the enum's declaration order; an empty set gives
            // [].
            json.put("authenticationMethods", new JSONArray(authenticationMethods.toString()));
        }
    }
}
