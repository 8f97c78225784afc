/*
 * Builds the JSON body of a device report. The constructor passes a decoded report type plus the
 * device id, region and SDK info from the SdkConfig up to ReportPayload. toJson then adds
 * certificate info, process info, the metric registry's own JSON and the API key to the superclass
 * JSON, and adds the user id only when the config returns a non-null one.
 */
package app.report.device;

import app.identity.ReportPayload;
import app.monitor.device.DeviceInfo;
import app.monitor.device.SdkConfig;
import app.security.StringDecoder;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Assembles a ReportPayload from core SDK data structs (cert info, process info,
 * metric registry).
 */
public abstract class DeviceReport extends ReportPayload {

  private static final String prefixKey = StringDecoder.decode("");
  private static final String nameKey = StringDecoder.decode("");
  private static final String timeKey = StringDecoder.decode("");
  private static final String countKey = StringDecoder.decode("");
  private static final String typeKey = StringDecoder.decode("");

  /**
   * These references are kept until toJson, so the getters run at serialization time and reflect
   * the config's state then, not at construction.
   */
  private final SdkConfig appInfo;
  private final DeviceInfo networkInfo;
  private final MetricRegistry deviceState;

  public DeviceReport(SdkConfig appInfo, DeviceInfo networkInfo,
      MetricRegistry deviceState) {
    super(StringDecoder.decode(""),
        appInfo.getDeviceId(),
        appInfo.getRegion(),
        appInfo.getSdkInfo());
    this.appInfo = appInfo;
    this.networkInfo = networkInfo;
    this.deviceState = deviceState;
  }

  @Override
  public JSONObject toJson() throws JSONException {
    // The superclass object carries the base fields given in the constructor, and each later put
    // adds a key or replaces one with the same name.
    JSONObject json = super.toJson();
    json.put(StringDecoder.decode(""), new CertInfoJson().toJson(this.appInfo));
    json.put(StringDecoder.decode(""), new ProcessInfoJson().toJson(this.networkInfo));
    json.put(StringDecoder.decode(""), this.deviceState.toJson());
    json.put(StringDecoder.decode(""), this.appInfo.getApiKey());
    // A null user id is skipped rather than written, so readers of the report must treat that key
    // as optional.
    if (this.appInfo.getUserId() != null) {
      json.put(StringDecoder.decode(""), this.appInfo.getUserId());
    }
    return json;
  }
}
