/*
 * A device report that adds a nested object holding a session identifier and the events' own
 * entries. toJson starts from the base report and throws JSONException for a null session, a null
 * list or an empty list. Each event then writes into one shared object, so events using the same
 * key overwrite earlier ones.
 */
package app.report.device;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.monitor.device.DeviceInfo;
import app.monitor.device.SdkConfig;
import app.security.StringDecoder;

public final class ReportWithEvents extends DeviceReport {
    private static final String eventsArrayKeyName = StringDecoder.decode("");
    private static final String sessionKeyName = StringDecoder.decode("");
    private static final String eventsKeyName = StringDecoder.decode("");
    private final List<JsonWritable> events;
    private final String sessionId;

    public ReportWithEvents(SdkConfig config, DeviceInfo deviceInfo, String sessionId, List<JsonWritable> eventsList, MetricRegistry store) {
        super(config, deviceInfo, store);
        this.sessionId = sessionId;
        this.events = eventsList;
    }

    private JSONObject buildEventsJson() throws JSONException {
        JSONObject rootObject = new JSONObject();
        JSONObject eventsObject = new JSONObject();

        // Events write in list order. For two StringListField objects with the same name, the
        // later array replaces the earlier one.
        for (JsonWritable event : events) {
            event.writeTo(eventsObject);
        }
        rootObject.put(StringDecoder.decode(""), sessionId);
        rootObject.put(StringDecoder.decode(""), eventsObject);
        return rootObject;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject result = super.toJson();

        // The check runs after super.toJson, so base serialisation happens even when the report is
        // rejected. ReportCollector.submit swallows the resulting exception.
        if (sessionId == null || events == null || events.isEmpty()) {
            throw new JSONException(StringDecoder.decode(""));
        }

        JSONObject eventsJson = buildEventsJson();
        result.put(StringDecoder.decode(""), eventsJson);
        return result;
    }
}
