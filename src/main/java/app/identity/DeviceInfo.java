package app.identity;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import app.security.StringDecoder;

public final class DeviceInfo {

    private static final String keyA = StringDecoder.decode("");
    private static final String keyB = StringDecoder.decode("");
    private static final String keyC = StringDecoder.decode("");

    public JSONObject toJson() throws JSONException {
        JSONObject request = new JSONObject();
        request.put(StringDecoder.decode(""), Build.VERSION.RELEASE);
        request.put(StringDecoder.decode("") ,     Build.MANUFACTURER);
        request.put(StringDecoder.decode(""),         Build.MODEL);
        return request;
    }

}
