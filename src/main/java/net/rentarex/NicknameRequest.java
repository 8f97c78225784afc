/*
 * Sends a nickname after the base fields; a null nickname drops the key because put removes a
 * mapping whose value is null.
 */
package net.rentarex;

import activation.credentials.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class NicknameRequest extends BaseRequest {

    private final String nickname;

    public NicknameRequest(String instanceId, DeviceInfo deviceInfo, String nickname) {
        super(instanceId, deviceInfo);
        this.nickname = nickname;
    }

    @Override
    protected void populateJson(JSONObject json) throws JSONException {
        super.populateJson(json);
        json.put("nickname", nickname);
    }
}
