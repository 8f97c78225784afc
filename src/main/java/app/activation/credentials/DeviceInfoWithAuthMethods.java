/*
 * Extends the base device JSON with the set of supported authentication methods. The parent object
 * is built first, and then the same array is added under two keys. When the set is null, the
 * output is exactly the parent's JSON.
 */
package activation.credentials;

import activation.model.AuthMethod;
import activation.model.SecurityStatus;
import logging.Log2;

import java.util.EnumSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoWithAuthMethods extends DeviceInfo {

  private final EnumSet<AuthMethod> authMethods;

  public DeviceInfoWithAuthMethods(SecurityStatus flagsSource, EnumSet<AuthMethod> authMethods) {
    super(flagsSource);
    this.authMethods = authMethods;
  }

  @Override
  public JSONObject toJson(){
    final JSONObject jsonObject = super.toJson();
    try{
      if(authMethods != null) {
        // The EnumSet's toString gives the constant names in bracketed, comma-separated form,
        // which JSONArray parses back into an array of names; an empty set yields an empty array.
        final JSONArray array = new JSONArray(authMethods.toString());
        jsonObject.put("authMethods", array);
        jsonObject.put("authenticationMethods", array);
      }
    } catch (JSONException e){
      Log2.logFallback("UTILS:CMDeviceInfoWithAuthMethods", "Error while building json");
      Log2.logErrorFallback("UTILS:CMDeviceInfoWithAuthMethods", e);
    }
    return jsonObject;
  }
}
