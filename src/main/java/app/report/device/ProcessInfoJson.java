/*
 * Copies four DeviceInfo states into a new JSON object, one entry each, with no filtering or
 * defaults: SDK, biometric, root and developer options.
 */
package app.report.device;

import org.json.JSONException;
import org.json.JSONObject;

import app.monitor.device.DeviceInfo;
import app.security.StringDecoder;

public class ProcessInfoJson {
    private static final String rootStateKey = StringDecoder.decode("");
    private static final String developerOptionsKey = StringDecoder.decode("");
    private static final String biometricStateKey = StringDecoder.decode("");
    private static final String sdkStateKey = StringDecoder.decode("");

    public JSONObject toJson(DeviceInfo info) throws JSONException {
        JSONObject output = new JSONObject();
        // A null from any getter removes that key rather than storing null, because of how
        // JSONObject.put handles null.
        output.put(StringDecoder.decode(""), info.getSdkState());
        output.put(StringDecoder.decode(""), info.getBiometricState());
        output.put(StringDecoder.decode(""), info.getRootState());
        output.put(StringDecoder.decode(""), info.getDeveloperOptionsState());
        return output;
    }
}
