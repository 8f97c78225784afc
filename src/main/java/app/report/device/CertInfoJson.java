/*
 * Builds a small JSON object from the app profile in the SDK config. Name and value are always
 * written. The detail entry is added only when RootDetector does not flag the profile, and a
 * fallback string replaces a null detail.
 */
package app.report.device;

import org.json.JSONException;
import org.json.JSONObject;

import app.guard.RootDetector;
import app.monitor.device.SdkConfig;
import app.security.StringDecoder;

public final class CertInfoJson {
    private static final String nameKey = StringDecoder.decode("");
    private static final String valueKey = StringDecoder.decode("");
    private static final String detailKey = StringDecoder.decode("");

    public JSONObject toJson(SdkConfig info) throws JSONException {
        JSONObject output = new JSONObject();
        output.put(StringDecoder.decode(""), info.getAppProfile().getName());
        output.put(StringDecoder.decode(""), info.getAppProfile().getValue());

        // When the profile is flagged, the detail key is left out entirely rather than written
        // empty.
        if (!RootDetector.isRooted(info.getAppProfile())) {
            String certDetail = info.getAppProfile().getDetail();
            if (certDetail == null) {
                certDetail = StringDecoder.decode("");
            }
            output.put(StringDecoder.decode(""), certDetail);
        }
        return output;
    }
}
