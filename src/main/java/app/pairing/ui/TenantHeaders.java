/*
 * Builds the HTTP header map that carries a tenant id from optional configuration.
 */
package app.pairing.ui;

import settings.ConfigValues;

import java.util.HashMap;
import java.util.Map;

public final class TenantHeaders {
    /**
     * Returns a new mutable map each time. It is empty when config is null or has no tenant, and
     * otherwise holds one X-TENANT-ID entry.
     */
    public static final Map<String, String> tenantHeaders(ConfigValues config) {
        String optString;
        if (config != null) {
            optString = config.getOptString("tenant");
        } else {
            optString = null;
        }
        String tenantId = optString;
        Map<String, String> headers = new HashMap<>();
        if (tenantId != null) {
            headers.put("X-TENANT-ID", tenantId);
        }
        return headers;
    }
}
