package app.identity;

import android.os.Build;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import app.security.StringDecoder;

public abstract class ReportPayload {

    private static final String keyE = StringDecoder.decode("");
    private static final String keyF = StringDecoder.decode("");
    private static final String keyG = StringDecoder.decode("");
    private static final String keyH = StringDecoder.decode("");
    private static final String keyI = StringDecoder.decode("");
    private static final String keyJ = StringDecoder.decode("");
    private static final String keyK = StringDecoder.decode("");
    private static final String keyL = StringDecoder.decode("");

    private final String appId;
    private final String sdkId;
    private final String userId;
    private final IdProvider idProvider;


    public ReportPayload(String sdkId, String appId, String userId, IdProvider idProvider) {
        this.appId = appId;
        this.userId = userId;
        this.sdkId = sdkId;
        this.idProvider = idProvider;
    }

    private String formatDate() {

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder.decode(""));
        Date netDate = calendar.getTime();
        return sdf.format(netDate);
    }

    // Only called on API 26 and above, where java.time is available
    private String formatInstant() {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(StringDecoder.decode("")).withZone(ZoneId.systemDefault());
        Instant       instant   = Instant.now();
        return formatter.format(instant);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject request = new JSONObject();

        request.put(StringDecoder.decode(""), this.appId);
        request.put(StringDecoder.decode(""), this.sdkId);
        request.put(StringDecoder.decode(""), StringDecoder.decode(""));
        request.put(StringDecoder.decode(""), new DeviceInfo().toJson());
        request.put(StringDecoder.decode(""), new IdsJson(idProvider).toJson());

        if (this.userId != null)
            request.put(StringDecoder.decode(""), this.userId);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            request.put(StringDecoder.decode(""), formatInstant());

        } else {
            request.put(StringDecoder.decode(""), formatDate());
        }
        return request;
    }


}
