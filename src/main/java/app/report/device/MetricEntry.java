/*
 * A new entry counts its first run at once, and later runs are added with record. toJson writes
 * one key per category seen, plus the summed time.
 */
package app.report.device;

import java.util.EnumMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * How often one check ended in each category, and the time its runs took.
 */
public class MetricEntry {

    public enum Category {
        CLEAN, WARNING, DETECTED
    }

    private final Map<Category, Integer> counts = new EnumMap<>(Category.class);
    private long totalMillis;

    /**
     * A null millis counts the run without adding any time.
     */
    public MetricEntry(Category category, Long millis) {
        if (millis != null) {
            record(category, millis);
        } else {
            record(category);
        }
    }

    public void record(Category category, long millis) {
        record(category);
        totalMillis += millis;
    }

    public void record(Category category) {
        Integer count = counts.get(category);
        // A category starts absent, so its first record stores 1 and toJson omits categories never
        // recorded. For example, CLEAN, CLEAN and DETECTED taking 5, 7 and 3 ms give {CLEAN:2,
        // DETECTED:1, time:15}.
        counts.put(category, count == null ? 1 : count + 1);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject output = new JSONObject();
        for (Map.Entry<Category, Integer> count : counts.entrySet()) {
            output.put(count.getKey().name(), count.getValue());
        }
        output.put("time", totalMillis);
        return output;
    }
}
