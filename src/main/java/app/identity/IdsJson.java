package app.identity;

import org.json.JSONException;
import org.json.JSONObject;

import app.security.StringDecoder;

public final class IdsJson {

    private static final String keyD = StringDecoder.decode("");
    private static final String keyE = StringDecoder.decode("");
    private static final String keyF = StringDecoder.decode("");
    private final String primaryId;

    private final String secondaryId;

    private final String tertiaryId;

    public IdsJson(IdProvider idProvider) {
        this.primaryId = idProvider.getPrimaryId();
        this.secondaryId = idProvider.getSecondaryId();
        this.tertiaryId = idProvider.getTertiaryId();
    }

    public JSONObject toJson() throws JSONException {
        JSONObject request = new JSONObject();
        if (primaryId != null) {
            request.put(StringDecoder.decode(""), primaryId);
        }

        if (secondaryId != null) {
            request.put(StringDecoder.decode(""), secondaryId);
        }

        if (tertiaryId != null) {
            request.put(StringDecoder.decode(""), this.tertiaryId);
        }

        return request;
    }

}
