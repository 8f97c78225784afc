/*
 * A named list of strings that writes itself as one JSON array entry and compares by name and list
 * contents. A null list becomes an empty list, so writeTo outputs an empty array. A non-null list
 * is kept by reference, so later changes by the caller show up in output, equals and hashCode.
 */
package app.report.device;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StringListField implements JsonWritable {

    private final String name;
    private final List<String> values;

    public StringListField(String name, List<String> values) {
        this.name = name;

        // Replacing null here lets writeTo, equals and hashCode use the list without null checks.
        if (values == null) {
            this.values = new ArrayList<>();
        } else {
            this.values = values;
        }
    }

    @Override
    public void writeTo(JSONObject output) throws JSONException {
        JSONArray array = new JSONArray();

        for (String value : values) {
            array.put(value);
        }
        output.put(name, array);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Comparing getClass means a subclass instance never equals an instance of this class.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        
        StringListField other = (StringListField) obj;
        return Objects.equals(name, other.name)
            && Objects.equals(values, other.values);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, values);
    }
}
