/*
 * Extends the base request with an application id and a force flag.
 */
package net.rentarex;

import activation.credentials.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationRequest extends BaseRequest {

    private final String applicationId;
    private final boolean force;

    public ApplicationRequest(String instanceId, DeviceInfo deviceInfo, String applicationId, boolean force) {
        super(instanceId, deviceInfo);
        this.applicationId = applicationId;
        this.force = force;
    }

    @Override
    protected void populateJson(JSONObject json) throws JSONException {
        super.populateJson(json);
        if (applicationId != null) {
            json.put("applicationId", applicationId);
        }
        json.put("force", force);
    }
}
