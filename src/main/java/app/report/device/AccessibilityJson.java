/*
 * Extends the base device report with the package names of enabled accessibility services. The
 * constructor queries AccessibilityManager once with FEEDBACK_ALL_MASK and keeps the names as a
 * set. It falls back to an empty set when the manager or the list is missing, so toJson always
 * writes an array, possibly an empty one.
 */
package app.report.device;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.monitor.device.DeviceInfo;
import app.monitor.device.SdkConfig;
import app.security.StringDecoder;

public class AccessibilityJson extends DeviceReport {
    private static final String enabledServicesKey = StringDecoder.decode("");
    private final Set<String> enabledServices;

    public AccessibilityJson(SdkConfig config, DeviceInfo info, MetricRegistry registry, Context context) {
        super(config, info, registry);

        AccessibilityManager manager =
            (AccessibilityManager) context.getSystemService((StringDecoder.decode("")));

        if (manager == null) {
            enabledServices = new HashSet<>();
            return;
        }
        List<AccessibilityServiceInfo> services = manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);

        if (services == null || services.isEmpty()) {
            enabledServices = new HashSet<>();
            return;
        }
        // The set is sized to the service count. Several services from one package collapse into a
        // single name.
        Set<String> packageNames = new HashSet<>(services.size());

        for (AccessibilityServiceInfo serviceInfo : services) {
            String packageName = serviceInfo.getResolveInfo().serviceInfo.applicationInfo.packageName;
            packageNames.add(packageName);
        }
        enabledServices = packageNames;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject output = super.toJson();
        JSONArray array = new JSONArray();

        // HashSet iteration order is unspecified, so the array order can differ between runs.
        for (String serviceName : enabledServices) {
            array.put(serviceName);
        }
        output.put(StringDecoder.decode(""), array);
        return output;
    }
}
