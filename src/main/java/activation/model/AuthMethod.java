/*
 * Maps each authentication method to a factor and reads sets of methods from a JSON array of name
 * strings. parseMethods builds an EnumSet and logs a warning for any name it skips or for input it
 * can't parse. pickStrongest then picks one inherence method from such a set.
 */
package activation.model;

import java.util.EnumSet;

import org.json.JSONArray;
import org.json.JSONException;

import logging.Log2;

public enum AuthMethod {
  PIN(0, AuthFactor.KNOWLEDGE),
  FINGERPRINT(1, AuthFactor.INHERENCE),
  NO_PIN(2, AuthFactor.KNOWLEDGE),
  FACE(3, AuthFactor.INHERENCE),
  BIOMETRICS(4, AuthFactor.INHERENCE);

  private static final String TAG = AuthMethod.class.getSimpleName();

  private enum AuthFactor {
    KNOWLEDGE,
    OWNERSHIP,
    INHERENCE
  }

  final AuthFactor factor;

  AuthMethod(int id, AuthFactor authFactor) {
    factor = authFactor;
  }

  /**
   * True for FINGERPRINT, FACE and BIOMETRICS, which were built with INHERENCE; PIN and NO_PIN are
   * KNOWLEDGE, so they give false.
   */
  public boolean isInherence() {
    return factor == AuthFactor.INHERENCE;
  }

  public static EnumSet<AuthMethod> parseMethods(String json) {
    EnumSet<AuthMethod> methods = EnumSet.noneOf(AuthMethod.class);
    try {
      JSONArray jsonArray = new JSONArray(json);

      for(int i = 0; i < jsonArray.length(); i++) {
        // Each element must be a string holding the exact constant name: "FACE" is added, while
        // "face" fails valueOf and is logged and skipped.
        String value = (String)jsonArray.get(i);
        try {
          AuthMethod method = AuthMethod.valueOf(value);
          methods.add(method);
        } catch(IllegalArgumentException ex) {
          Log2.logWarningFallback(
              TAG, "Ignoring unknown AuthenticationMethod enum value: " + value);
        }
      }
    } catch(JSONException ex) {
      // The whole string is parsed in the JSONArray constructor before the loop, so malformed
      // input yields an empty set, never null.
      Log2.logWarningFallback(
          TAG, "Deserialization error: " + json);
    }
    return methods;
  }

  /**
   * Checks FINGERPRINT, then FACE, then BIOMETRICS and returns the first present; e.g. {PIN, FACE,
   * BIOMETRICS} gives FACE, while a null set or one holding only PIN or NO_PIN gives null.
   */
  public static AuthMethod pickStrongest(EnumSet<AuthMethod> methods) {
    if (methods == null) {
      return null;
    }
    if (methods.contains(AuthMethod.FINGERPRINT)) {
      return AuthMethod.FINGERPRINT;
    }
    if (methods.contains(AuthMethod.FACE)) {
      return AuthMethod.FACE;
    }
    if (methods.contains(AuthMethod.BIOMETRICS)) {
      return AuthMethod.BIOMETRICS;
    }
    return null;
  }

}
