/*
 * Request body for a config download: the constructor captures the values, and populateJson writes
 * them under the keys domain, user, device, version, revision and deviceInfo.
 */
package remote;

import app.error.ApiRequest;

import device.info.SpocDeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

class ConfigRequest extends ApiRequest {

    private final String domain;
    private final String user;
    private final String device;
    private final int version;
    private final int revision;
    private final SpocDeviceInfo deviceInfo;

    /**
     * Arguments land in fields by position: the fourth becomes the "version" key and the fifth the
     * "revision" key, so callers must keep that order.
     */
    ConfigRequest(String domain, String user, String device, int version, int revision, SpocDeviceInfo deviceInfo) {
        this.domain = domain;
        this.user = user;
        this.device = device;
        this.version = version;
        this.revision = revision;
        this.deviceInfo = deviceInfo;
    }

    @Override
    protected void populateJson(JSONObject json) throws JSONException {
        json.put("domain", domain);
        json.put("user", user);
        json.put("device", device);
        json.put("version", version);
        json.put("revision", revision);
        // deviceInfo must be non-null, because its JSON is read while the body is built.
        json.put("deviceInfo", deviceInfo.getDeviceInfoJson());
    }

}
