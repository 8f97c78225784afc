/*
 * Collects MetricEntry objects by string key and serialises them as one JSON object with an entry
 * per key. record creates an entry the first time a key is seen. Later calls forward the category,
 * with or without a value, to the existing entry. The backing HashMap is not synchronised.
 */
package app.report.device;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MetricRegistry {

    private final Map<String, MetricEntry> entries;

    public MetricRegistry() {
        // The capacity of 10 is only a sizing hint; the map grows as needed.
        this.entries = new HashMap<>(10);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject output = new JSONObject();

        for (Map.Entry<String, MetricEntry> item
            : entries.entrySet()) {
            output.put(item.getKey(), item.getValue().toJson());
        }
        return output;
    }

    /**
     * On the first use of a key, the value goes straight to the MetricEntry constructor, even when
     * null. Later calls pick the one- or two-argument record according to whether the value is
     * null.
     */
    public void record(String key, MetricEntry.Category category, Long key2) {
        MetricEntry existingEntry = entries.get(key);

        if (existingEntry != null) {
            updateEntry(existingEntry, category, key2);
        } else {
            MetricEntry newEntry = new MetricEntry(category, key2);
            entries.put(key, newEntry);
        }
    }

    private void updateEntry(MetricEntry entry, MetricEntry.Category category, Long value) {
        if (value != null) {
            entry.record(category, value.longValue());
        } else {
            entry.record(category);
        }
    }
}
