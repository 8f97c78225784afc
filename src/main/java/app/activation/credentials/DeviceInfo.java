/*
 * Builds the device description sent during activation as a JSON object. The fixed hardware id and
 * platform code are merged with the current security flags and an optional geolocation into the
 * object supplied by the model-layer DeviceInfo singleton. Flags are read from the SecurityStatus
 * on every toJson call, so each serialization reflects that source at that moment.
 */
package activation.credentials;

import activation.model.SecurityStatus;
import app.device.info2.CmsdkCore;
import logging.Log2;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

  private final SecurityStatus flagsSource;
  private final activation.model.DeviceInfo jsonFactory = activation.model.DeviceInfo.getInstance();

  /**
   * Read once per instance at construction, so a later change in what CmsdkCore reports is not
   * seen by this object.
   */
  private final String hwId = CmsdkCore.getDeviceInfo().getDeviceId();
  private final int platform = 1;
  private String geoLocation;

  public DeviceInfo(SecurityStatus flagsSource){
    this.flagsSource = flagsSource;
  }

  public byte[] getFlags(){
    return flagsSource.getFlagsCopy();
  }

  public void setGeoLocation(String location) {
    geoLocation = location;
  }

  public JSONObject toJson(){
    final JSONObject jsonObject = jsonFactory.toJson();
    try{
      jsonObject.put("hwId", hwId);
      jsonObject.put("platform", platform);
      // NO_WRAP keeps the Base64 text on a single line, with no line breaks inserted into the JSON
      // string value.
      jsonObject.put("flags", Base64.encodeToString(getFlags(), Base64.NO_WRAP));
      // If setGeoLocation was never called or was given null, org.json's put with a null value
      // removes the key, so no "geoLocation" entry appears at all.
      jsonObject.put("geoLocation", geoLocation);
    } catch (JSONException e){
      // A failed put is only logged, and whatever fields were already added are still returned to
      // the caller.
      Log2.logFallback("UTILS:CMDeviceInfo", "Error while building json");
      Log2.logErrorFallback("UTILS:CMDeviceInfo", e);
    }
    return jsonObject;
  }

  @Override
  public String toString() {
    return toJson().toString();
  }
}
