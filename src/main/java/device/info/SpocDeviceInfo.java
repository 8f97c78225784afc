/*
 * Wraps the shared DeviceInfo in a single lazily created instance and returns the device JSON with
 * an extra "Android" value added to it.
 */
package device.info;

import activation.model.DeviceInfo;

import logging.Log2;

import org.json.JSONException;
import org.json.JSONObject;

public final class SpocDeviceInfo {

  /**
   * Null until the first getInstance call, then reused for every later call.
   */
  private static SpocDeviceInfo instance;

  private final DeviceInfo deviceInfo;

  private SpocDeviceInfo() {
    this.deviceInfo = DeviceInfo.getInstance();
  }

  public static SpocDeviceInfo getInstance() {
    if (instance == null) {
      instance = new SpocDeviceInfo();
    }
    return instance;
  }

  public JSONObject getDeviceInfoJson() {
    JSONObject json = deviceInfo.toJson();

    try {
      // If this put fails, the error is logged and the JSON is still returned without the extra
      // value.
      json.put("", "Android");
    } catch (JSONException e) {
      Log2.error("UTILS:SpocDeviceInfo", "Error while building json");
      Log2.logError("UTILS:SpocDeviceInfo", e);
    }
    return json;
  }
}
