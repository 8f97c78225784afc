/*
 * Holds one string key and value and writes them into a JSONObject the caller supplies. Equality
 * and hashing use both fields, so equal pairs collapse to one entry in hash-based collections.
 */
package app.report.device;

import java.util.Objects;

import app.security.StringDecoder;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A key/value pair that knows how to render itself into a parent JSON object.
 */
public class JsonField implements JsonWritable {

  private final String key;
  private final String value;

  public JsonField(String key, String value) {
    this.key = key;
    // A null value is replaced by a decoded default at construction, so writeTo never puts null
    // and equals compares that default rather than null.
    if (value == null) {
      this.value = StringDecoder.decode("");
    } else {
      this.value = value;
    }
  }

  @Override
  public void writeTo(JSONObject parent) throws JSONException {
    parent.put(key, value);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) { return true; }
    if (o == null || getClass() != o.getClass()) { return false; }
    JsonField jsonField = (JsonField) o;
    return Objects.equals(key, jsonField.key) && Objects.equals(value, jsonField.value);
  }

  @Override
  public int hashCode() {
    return Objects.hash(key, value);
  }
}
