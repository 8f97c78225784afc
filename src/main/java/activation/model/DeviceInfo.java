/*
 * Lazily creates one shared DeviceInfo that holds the app version and a device/OS label. toJson
 * combines these with the build's manufacturer, model and OS release, and toString returns that
 * JSON text.
 */
package activation.model;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import app.device.info2.CmsdkCore;
import logging.Log2;

public class DeviceInfo {

  private static DeviceInfo instance;

  /**
   * Both fields are read once, when the single instance is built, and are reused by every later
   * toJson call.
   */
  private final String appVersion = CmsdkCore.getDeviceInfo().getAppVersion();
  private final String deviceType = DeviceUtils.getDeviceAndOs();

  public static DeviceInfo getInstance() {
    if (instance == null) {
      instance = new DeviceInfo();
    }
    return instance;
  }

  private DeviceInfo() {

  }

  public JSONObject toJson() {
    JSONObject json = new JSONObject();
    try {
      json.put("deviceManufacturer", Build.MANUFACTURER);
      json.put("deviceModel", Build.MODEL);
      json.put("osVersion", Build.VERSION.RELEASE);
      json.put("appVersion", appVersion);
      json.put("deviceType", deviceType);

    } catch (JSONException ex) {
      Log2.error("UTILS:BaseDeviceInfo", "Error while building json");
      Log2.logErrorFallback("UTILS:BaseDeviceInfo", ex);
    }

    return json;
  }

  @Override
  public String toString() {
    return toJson().toString();
  }

}
