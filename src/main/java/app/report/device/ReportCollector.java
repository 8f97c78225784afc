/*
 * Builds device reports and hands their JSON text to a native routine. It loads a native library
 * when the class initialises. One MetricRegistry is passed to every report it creates. It offers
 * synchronous and thread-based event-report submission plus an accessibility report. submit
 * serialises a report and, depending on a comparison of decoded constants, passes the text, a flag
 * and the stored key to Natives.hashData. JSON failures are dropped silently.
 */
package app.report.device;

import android.content.Context;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.monitor.device.DeviceInfo;
import app.monitor.device.SdkConfig;
import app.security.StringDecoder;
import com.zallador.talsec_security.security.Natives;

public final class ReportCollector {

    static {
        // Runs once, when the class is loaded. If the library cannot be found, class
        // initialisation fails with UnsatisfiedLinkError.
        System.loadLibrary(StringDecoder.decode(""));
    }

    private final SdkConfig config;
    private final DeviceInfo deviceInfo;
    private final String key;
    /**
     * Passed to every report this collector builds and exposed through getStore.
     */
    private final MetricRegistry store = new MetricRegistry();

    public ReportCollector(SdkConfig config, DeviceInfo deviceInfo, String key) {
        this.config = config;
        this.deviceInfo = deviceInfo;
        this.key = key;
    }

    private void submit(DeviceReport report) {
        try {
            JSONObject reportJson = report.toJson();
            String result = reportJson.toString();

            // Both comparisons are made between decoded constants, not runtime data, so each
            // report takes the same path.
            if (!StringDecoder.decode("").equals(StringDecoder.decode(""))) {
                encodeBytes(result, StringDecoder.decode("").equals(StringDecoder.decode("")), key);
            } else {

                StringDecoder.decode("");
            }
        } catch (JSONException e) {
        }
    }

    public void submitReport(String sessionId, List<JsonWritable> eventDataList) {
        submit(new ReportWithEvents(config, deviceInfo, sessionId, eventDataList, store));
    }

    public void submitReportAsync(String sessionId, List<JsonWritable> eventDataList) {
        // Each call starts a new thread that runs submitReport, so the caller returns before the
        // report is built.
        new Thread(() -> submitSync(sessionId, eventDataList)).start();
    }

    /**
     * outputPath receives the collector's key field, and the third hashData argument is fixed at
     * false.
     */
    private static byte[] encodeBytes(String data, boolean shouldCompress, String outputPath) {
        return Natives.INSTANCE.hashData(data, shouldCompress, false, outputPath);
    }

    private void submitSync(String sessionId, List eventDataList) {
        submitReport(sessionId, eventDataList);
    }

    public void collectAccessibility(Context context) {
        submit(new AccessibilityJson(config, deviceInfo, store, context));
    }

    public MetricRegistry getStore() {
        return store;
    }
}
